/*
 * Shows a card-tender dialog: a list of four charge types beside an amount field and an on-screen
 * number pad, where the two installment types reveal payment-count, initial-payment and
 * payment-amount fields that text watchers keep in line with the amount. initialize(parms) builds
 * all views and the window geometry and must run before showScreen, which resets the amount and
 * selection and then calls show(). The first show runs onCreate, which places the window and
 * creates the Handler. Accept, or a qualifying keypad enter, validates through checkInputs,
 * schedules a delayed dismiss through hide, and passes the total, a document-type code and the
 * installment figures to the program's processing calls.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each digit key sends synthetic key events through dispatchKeyEvent into whichever view has
 * focus, normally the amount field, and then normalises that field's text. The list panels serve
 * both as the list rows and as the record of which charge type is selected.
 */
public class CardTenderScreenPAXGP extends Dialog implements CardTenderingScreen
{

    /**
     * Handler message code for a keypad enter: the Handler shows the accept button pressed, clicks
     * it 200 ms later and then releases it. Its value differs from MSG_DISMISS_CARD_SCREEN, so one
     * switch can serve both messages.
     */
    public static final int PERFORM_ENTER_CLICK = 2;
    /**
     * Supplies the context, translated literals, fonts, colours, images and the card processing
     * calls; every view in this class is built from its context.
     */
    AccuPOSCore program                         = null;
                                                
    /**
     * Holds the divider image drawn between the options column and the pad column.
     */
    LinearLayout separatorLayout                = null;
    /**
     * Vertical column on the left, holding in order the charge-type header, the list and the three
     * installment rows.
     */
    LinearLayout optionsLayout                  = null;
    /**
     * Right-hand area holding the Process Card header, the amount field and the number pad, each
     * placed relative to the one above it by id.
     */
    RelativeLayout padLayout                    = null;
    RelativeLayout numberPad                    = null;
    /**
     * Root content view; onKeyDown looks up focus inside it, so it has to exist before any key
     * arrives.
     */
    FrameLayout main                            = null;
    /**
     * Horizontal row holding the options column, the divider and the pad area; it carries the
     * screen background image.
     */
    LinearLayout mainLayout                     = null;
                                                
    /**
     * List that shows the four charge-type panels; its adapter hands back the panels themselves as
     * rows.
     */
    ListView chargeTypesList                    = null;
    TypesAdapter listViewAdapter                = null;
                                                
    /**
     * Installment rows are set INVISIBLE rather than GONE when hidden, so they keep their space
     * and the options column does not change height as the charge type changes.
     */
    LinearLayout numberPaymentsLayout           = null;
    LinearLayout initialPaymentLayout           = null;
    LinearLayout paymentAmountsLayout           = null;
                                                
    /**
     * Installment fields; checkInputs, checkPayments and the accept handler read them, and
     * showScreen clears them on each showing.
     */
    EditText numberPaymentsEdit                 = null;
    EditText initialPaymentEdit                 = null;
    EditText paymentAmountsEdit                 = null;
    
    /**
     * Set by each installment field's focus listener to that field while it has focus, and reset
     * to null when focus leaves.
     */
    EditText active                             = null;
    
    /**
     * Window placement and size as whole percentages of the screen, parsed from the Top, Left,
     * Width and Height parameters in initialize.
     */
    int top                                     = 0;
    int left                                    = 0;
    int width                                   = 0;
    int height                                  = 0;
    /**
     * Pixel geometry derived from the percentages; onCreate adds one pad on each side when it
     * sizes the window.
     */
    int viewWide                                = 0;
    int viewHigh                                = 0;
    int viewTop                                 = 0;
    int viewLeft                                = 0;
    /**
     * Screen size reported by the program for the chosen orientation.
     */
    int screenWidth                             = 0;
    int screenHeight                            = 0;
    /**
     * Spacing unit in pixels, used for margins and added to both sides of the view when the window
     * and the grid are sized.
     */
    int pad                                     = 16;
    /**
     * Grid units: row is a sixth of the padded view height and column a quarter of the padded view
     * width. Keys, fields and images are all sized in these units.
     */
    int row                                     = 0;
    int column                                  = 0;
    int cashButtonPanelHeight                   = 0;
    int presetsRow                              = 0;
    /**
     * Width of one number-pad key; the pad is four keys wide, and the amount field matches that
     * width.
     */
    int buttonWide                              = 0;
    int presetsWide                             = 0;
    /**
     * Font sizes and typefaces start with these defaults and are overwritten from the program's
     * CARD_TENDER_* font settings in initialize.
     */
    int numberPadTextSize                       = 18;
    Typeface numberPadTypeface                  = null;

    int titleTextSize                           = 18;
    Typeface titleTypeface                      = null;
    
    int cancelButtonTextSize                    = 18;
    Typeface cancelButtonTypeface               = null;
    
    int cashFieldTextSize                       = 18;
    Typeface cashFieldTypeface                  = null;

    int typesTextSize                           = 18;
    Typeface typesTypeface                      = null;
    
    /**
     * Colour for key labels, the header and unselected list text, read from the
     * CARD_TENDER_NUMBERPAD colour setting.
     */
    int textColor;
    /**
     * False when the Orientation parameter is Landscape; it picks the screen size in initialize
     * and the orientation set in showScreen.
     */
    boolean portrait                            = true;
    
    /**
     * Process Card header above the amount field; the amount field is placed below it by id.
     */
    TextView headerRight                        = null;
    /**
     * Amount to charge; the digit keys type into it, and checkInputs and the accept handler parse
     * it.
     */
    EditText amount                             = null;
    
    /**
     * Accept button, and also the target of the keypad-enter message.
     */
    Button cashButton                           = null;
    
    /**
     * Balance passed to showScreen; while it is below -0.001, every digit key forces a leading
     * minus onto the amount.
     */
    double balance                              = 0;
    /**
     * Two-decimal formatter with an explicit minus for negatives; for example, 12.5 becomes 12.50
     * and -3 becomes -3.00.
     */
    DecimalFormat decimal                       = null;
    boolean manualDecimal                       = true;
    /**
     * Set by loadTenderCodes to a tender code of type P; showScreen will not show the screen while
     * it is null.
     */
    TenderCode primaryCashCode                  = null;
    POSDataContainer tenderCodes                = null;
    /**
     * Translated currency symbol followed by one space, built in initialize.
     */
    String currency                             = "";
    
    /**
     * Translated labels for the four charge types; their order fixes the indexes 0 to 3 that the
     * rest of the class tests.
     */
    Vector chargeTypeLabels                     = null;
    /**
     * The ChargeTypePanel objects for the list, in label order. Each carries its own selected
     * flag, so this vector holds the selection state.
     */
    Vector chargeTypes                          = null;
    
    /**
     * Passed unchanged to the manual processing call.
     */
    boolean isISRA                              = false;
    /**
     * Card type given to showScreen; the accept handler checks it to choose between the manual
     * call and the terminal processing call.
     */
    String cardType                             = "";
    
    /**
     * Handler message code for dismissing the dialog, sent by DismissDialogThread after its delay.
     */
    public static final int MSG_DISMISS_CARD_SCREEN = 1;
    
    /**
     * Created in onCreate with the no-argument Handler constructor, so messages are handled on the
     * thread that ran onCreate. This lets the background dismiss thread close the dialog on that
     * thread.
     */
    Handler messageHandler                      = null;
    
    /**
     * True from the start of an accept click until that click's handler returns, so a second click
     * in the meantime is ignored; showScreen resets it.
     */
    boolean processingCard                      = false;
    
    //****************************************
    class ChargeTypePanel extends LinearLayout
    {
        /**
         * Index of this panel in chargeTypes; getView compares it with the requested position to
         * decide whether a recycled view can be returned untouched.
         */
        public int row = 0;
        /**
         * Label text that getView puts into the row.
         */
        public String chargeType = "";
        /**
         * Selection flag. setTypeSelected sets it only on the chosen panel and clears it on the
         * rest, and the adapter colours the row from it.
         */
        public boolean selected = false;
        public ChargeTypePanel(Context context, int rowNum, String name)
        {
            // Stores only the index and the label; orientation, layout parameters and the touch
            // listener are set up in initialize.
            super(context);
            row = rowNum;
            chargeType = name;
        }
    }
    //****************************************
   
    //*********************************************
    public class TypesAdapter extends BaseAdapter
    {
        /**
         * The same Vector as the outer chargeTypes, so selection changes made by setTypeSelected
         * show up the next time getView runs.
         */
        private Vector chargeTypes = null;
        private Context context = null;
        
        //*********************************************
        public TypesAdapter(Context context, Vector types)
        {
            this.context = context;
            chargeTypes = types;
        }
        //*********************************************
        
        //*********************************************
        @Override
        public int getCount()
        {
            // A missing vector gives an empty list rather than an exception.
            if (chargeTypes == null)
                return 0;
            return chargeTypes.size();
        }
        //*********************************************
        
        //*********************************************
        @Override
        public Object getItem(int position)
        {
            // The list uses only getCount and getView; no item objects are supplied.
            return null;
        }
        //*********************************************
        
        //*********************************************
        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, since rows are looked up by position and not by id.
            return 0;
        }
        //*********************************************
        
        //*********************************************
        public void setBackgroundColor(ChargeTypePanel typePanel, int row)
        {
            // The selected row gets the #1c3989 background and every other row white.
            if (typePanel.selected)
                typePanel.setBackgroundColor(Color.parseColor("#1c3989"));
            else
                typePanel.setBackgroundColor(Color.WHITE);

            // The row panel itself is kept from taking key focus.
            typePanel.setFocusable(false);
        }
        //*********************************************
        
        //*********************************************
        public void setTextColor(TextView textView, int row)
        {
            // Looks the panel up by row in the adapter's vector, then uses white text on the
            // selected row and textColor on the others.
            ChargeTypePanel typePanel = (ChargeTypePanel)chargeTypes.get(row);
           
            if (typePanel.selected)
                textView.setTextColor(Color.WHITE);
            else
                textView.setTextColor(textColor);
        }
        //*********************************************
        
        //*********************************************
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Returns the stored panel for the position. If the recycled view is the panel for
            // this very position, it comes back as is; otherwise the vector's panel is cleared and
            // given a fresh label. Example: the list offers the panel for row 0 while asking for
            // row 2, so panel 2 is rebuilt and returned, and panel 0 is left as it was.
            ChargeTypePanel charge = null;
            
            if (convertView != null)
            {
                ChargeTypePanel row = (ChargeTypePanel)convertView;
                
                if (row.row == position)
                {
                    return row;
                }
                else
                    charge = (ChargeTypePanel)chargeTypes.get(position);
            }
            else
                charge = (ChargeTypePanel)chargeTypes.get(position);
            
            // 5 is the value of Gravity.RIGHT, so the label sits at the right end of the row.
            charge.setGravity(5);
            // The panel is reused across calls, so its old label has to go before a new one is
            // added; otherwise each redraw would stack another label.
            charge.removeAllViews();
            
            // Colours are applied on every rebuild, which is how a changed selection becomes
            // visible after notifyDataSetChanged.
            setBackgroundColor(charge, position);
            
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams
                    (
                        LinearLayout.LayoutParams.WRAP_CONTENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            itemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Right margin of half a pad, which is 8 pixels with the default pad of 16.
            itemParams.setMargins(0, 0, pad/2, 0);

            TextView optionsText = new TextView(program.getContext());
            optionsText.setTextSize(typesTextSize);
            optionsText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            optionsText.setTypeface(typesTypeface);
            optionsText.setPadding(0, 0, 0, 0);
            optionsText.setText(charge.chargeType);
            optionsText.setBackgroundColor(Color.TRANSPARENT);

            setTextColor(optionsText, position);

            charge.addView(optionsText, itemParams);

            return charge;
        }
        //*********************************************
    }

    //**********************************************
    public CardTenderScreenPAXGP(AccuPOSCore program)
    {
        // Builds only the bare dialog, with no title and a transparent decor, so the visible
        // background comes from the images set in initialize. All content is created later by
        // initialize.
        super(program.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        this.program = program;
        // The pattern keeps at least one integer digit, so 0.5 formats as 0.50 and -0.5 as -0.50.
        decimal = new DecimalFormat("####0.00;-####0.00");
    }
    //**********************************************

    //**********************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs on the first show(), after initialize has computed the geometry. It pins the window
        // at viewLeft and one pad above viewTop, sized to the view plus a pad on every side.
        // Example: viewLeft 192, viewTop 162, viewWide 1536 and viewHigh 756 give x 192, y 146,
        // width 1568 and height 788.
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide + (pad * 2);
        params.height = viewHigh + (pad * 2);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        getWindow().setAttributes(params);
        WindowManager.LayoutParams windParams = getWindow().getAttributes();
        
        // Created here so it is bound to the thread running onCreate. hide and dispatchKeyEvent
        // send messages to it, so they need onCreate to have run first.
        messageHandler = new Handler()
        {
            //**********************************************
            @Override
            public void handleMessage(Message msg) 
            {
                super.handleMessage(msg);
                            
                switch (msg.what) 
                {
                    case CardTenderScreenPAXGP.MSG_DISMISS_CARD_SCREEN:
                        // Closes the dialog on the Handler's thread after DismissDialogThread's
                        // delay.
                        dismiss();
                        break;

                    //**********************************************
                    case PERFORM_ENTER_CLICK:
                        // Shows the pressed image first and clicks 200 ms later, so the key
                        // visibly reacts before processing starts; the pressed state is cleared
                        // once the click returns.
                        cashButton.setPressed(true);
                        cashButton.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                cashButton.performClick();
                                cashButton.setPressed(false);
                            }
                        }, 200);
                        break;
                    //**********************************************
                }
            }
            //**********************************************
        };
    }
    //**********************************************
    
    @Override
    public void onAttachedToWindow()
    {
        // Each time the window is attached, focus goes to the amount with all its text selected,
        // so the first key typed replaces the whole amount.
        super.onAttachedToWindow();
        
        if (amount != null)
        {
            amount.requestFocus();
            amount.selectAll();
        }
    }
    
    //**********************************************
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
        // Only key-down events are examined. A numpad enter is always consumed here, but it
        // triggers the accept path only when the device id is not 360 and the source is not 0;
        // otherwise it is dropped. All other keys, including the synthetic ones from the on-screen
        // pad, go to the default dispatch, which hands them to the focused view.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            int deviceId = event.getDeviceId();
            int source = event.getSource();

            switch (event.getKeyCode())
            {
                //****************************
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (deviceId != 360 && source != 0)
                        messageHandler.sendEmptyMessage(PERFORM_ENTER_CLICK);
                    return(true);
                //****************************

                default:
                    break;
            }
        }
        return(super.dispatchKeyEvent(event));
    }
    //**********************************************
    
    //****************************************
    public void loadTenderCodes()
    {
        // Reads the program's tender codes and keeps the last one whose tenderType equals P,
        // ignoring case. A null list returns early, and a list without such a code leaves
        // primaryCashCode unchanged.
        TenderCode tenderCode;

        tenderCodes = program.getTenderCodes();
        if (tenderCodes == null)
            return;
        
        int tenderCodesSize = tenderCodes.size();
        for (int i = 0; i< tenderCodesSize; i++)
        {
            tenderCode = (TenderCode)tenderCodes.get(i);
            if (tenderCode.tenderType.compareToIgnoreCase("P") == 0)
            {
                primaryCashCode = tenderCode;
            }
        }
    }
    //****************************************

    //****************************************
    @Override
    public void hide()
    {
        // Instead of hiding at once, runs a DismissDialogThread on a new thread. The dialog stays
        // up for about half a second and is then dismissed, not merely hidden, through the
        // Handler.
        DismissDialogThread dismiss = new DismissDialogThread();
        new Thread(dismiss).start();
    }
    //****************************************
    
    //****************************************
    class DismissDialogThread extends Thread
    {
        /**
         * Holds no state; all of its work is in run.
         */
        public DismissDialogThread()
        {
        }

        //****************************************
        @Override
        public void run() 
        {
            // Waits 500 ms, ignoring any interrupt, then asks the Handler to dismiss; the message
            // is sent even if the sleep ends early.
            try
            {
                Thread.sleep(500);
            }
            catch(Exception e){}
            messageHandler.sendEmptyMessage(MSG_DISMISS_CARD_SCREEN);
        }
    }
    //****************************************
    
    //****************************************
    public void setVisible()
    {
        // Has an effect only after initialize has created main.
        if ( main != null )
            main.setVisibility(View.VISIBLE);
    }
    //****************************************
    
    //****************************************
    @Override
    public void showScreen(double balance, String cardType)
    {
        // Cleared on every showing, so a flag left over from an earlier accept cannot block this
        // one.
        processingCard = false;
        
        this.cardType = cardType;
        
        // Tender codes are loaded lazily. If no type-P code exists after loading, the method
        // returns without showing anything.
        if (primaryCashCode == null)
        {
            loadTenderCodes();
        }
        if (primaryCashCode == null)
        {
            return;
        }
        
        // Sets the program's orientation to match the Orientation parameter before the dialog
        // appears; onBackPressed later calls reorient.
        if (portrait == true)
            program.setPortrait();
        else
            program.setLandscape();
        
        this.balance = balance;
        // Example: a balance of 45.5 is shown as 45.50 with the whole text selected, so the first
        // digit key replaces it.
        String balanceStr = decimal.format(balance);
        
        amount.setText(balanceStr);
        amount.setSelection(0, amount.length());
        amount.requestFocus();
        
        // Each showing restarts on the first charge type with empty installment fields;
        // setTypeSelected also hides the installment rows for index 0.
        if (chargeTypes != null && chargeTypes.size() > 0)
        {
            ChargeTypePanel panel = (ChargeTypePanel)chargeTypes.get(0);
            // Selecting the first panel refreshes the list as well, so any highlight left from the
            // previous showing is cleared.
            setTypeSelected(panel);
            
            if ( numberPaymentsEdit != null )
                numberPaymentsEdit.setText("");
                
            if ( initialPaymentEdit != null )
                initialPaymentEdit.setText("");

            if ( paymentAmountsEdit != null )
                paymentAmountsEdit.setText("");
        }

        // The first call to show also runs onCreate, which places the window and creates the
        // Handler.
        show();
    }
    //****************************************
    
    //**********************************************
    @Override
    public void onBackPressed()
    {
        // Shared by the back key and the Cancel button: restores the orientation, closes the
        // dialog at once and restarts the card reader through the program.
        program.reorient();
        dismiss();
        program.startMagReader();
    }
    //**********************************************

    //****************************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Sends key presses to whichever view inside main has focus, except Back, which goes to
        // the dialog so that onBackPressed still runs. With nothing focused, the dialog handles
        // the key itself.
        View focus = main.findFocus();
        
        if (focus == null || keyCode == KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        
        return focus.onKeyDown(keyCode, event);
    }
    //****************************************
    
    //****************************************
    public String checkDecimalPlaces( String text )
    {
        // Truncates, never rounds, to two decimals and calls program.good() when it cuts. Example:
        // 12.345 has its point at index 2 and three digits after it, so the text becomes its first
        // five characters, 12.34. Text with no point, or with at most two decimals, comes back
        // unchanged.
        int position = text.indexOf('.');
        
        if ( position > -1 )
        {
            String afterDecimal = text.substring(position+1, text.length());
            
            if ( afterDecimal.length() > 2 )
            {
                program.good();
                position = position + 3;
                if ( position > text.length() )
                    position = text.length();
                text = text.substring(0, position);
            }
        }
        
        return text;
    }
    //****************************************
    
    //****************************************
    private boolean checkInputs()
    {
        // Checks the rules in order and stops at the first failure, showing a translated dialog
        // and returning false. The amount must be non-zero within 0.0001. For types 2 and 3 the
        // payment count must be at least 2. For type 3 the initial payment must be above zero and
        // no more than the total less one cent per payment.
        String numberOfPayments = numberPaymentsEdit.getText().toString();
        String initialPayment = initialPaymentEdit.getText().toString();
        String amountStr = amount.getText().toString();
        
        double total = 0, numPayments = 0, initial = 0;

        // A value that fails to convert leaves total at 0, which the zero check below then
        // rejects.
        try
        {
            RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
            total = decimalFormat.convertRegionalTextToDecimal(decimalFormat, amountStr);
        }
        catch (Exception e)
        {
        }

        boolean success = true;

        // Negative amounts pass; only values within 0.0001 of zero are rejected.
        if ((total > -0.0001) && (total < 0.0001))
        {
            String title = program.getLiteral( "Invalid Tender Amount" );
            String msg   = program.getLiteral( "Invalid Tender Amount. Tendering not accepted" );
            String ok    = program.getLiteral( "OK" );
            program.showMessageDialog(title, msg, ok, 18, row);
            success = false;
        }
        
        // Indexes 2 and 3 are the two installment types, the only ones whose payment count is
        // checked.
        if (success == true && (getTypeSelected() == 2 || getTypeSelected() == 3))
        {
            try
            {
                // An empty or non-numeric count stays 0 and so fails the minimum of 2.
                numPayments = Double.parseDouble(numberOfPayments);
            }
            catch (Exception e)
            {
            }

            if (numPayments < 2)
            {
                String title = program.getLiteral("Invalid Number of Payments");
                String msg = program.getLiteral("Number of Payments must be 2 or more");
                String ok = program.getLiteral("OK");
                program.showMessageDialog(title, msg, ok, 18, row);
                success = false;
            }
        }

        if (success == true && getTypeSelected() == 3)
        {
            try
            {
                RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
                initial = decimalFormat.convertRegionalTextToDecimal(decimalFormat, initialPayment);

                // Reserves one cent for each payment and rounds to cents. Example: a total of
                // 100.00 with 4 payments gives 100 - 0.04 = 99.96, so an initial payment of 99.97
                // is rejected.
                double maxPayment = Math.round((total - (numPayments * 0.01)) * 100.0) / 100.0;

                if ((initial > -0.0001) && (initial < 0.0001))
                {
                    String title = program.getLiteral("Invalid Initial Payment");
                    String msg = program.getLiteral("Initial Payment must be greater than zero");
                    String ok = program.getLiteral("OK");
                    program.showMessageDialog(title, msg, ok, 18, row);
                    success = false;
                }

                // Tested only after the zero check has passed, so at most one dialog appears.
                if ((success == true) && (initial > maxPayment))
                {
                    String title = program.getLiteral("Invalid Initial Payment");
                    // The limit is shown with the two-decimal formatter, for example 99.96.
                    String msg = program.getLiteral("Invalid Initial Payment, value must be less than or equal to") + " " + decimal.format(maxPayment);
                    String ok = program.getLiteral("OK");
                    program.showMessageDialog(title, msg, ok, 18, row);
                    success = false;
                }
            }
            catch (Exception e)
            {
                String title = program.getLiteral("Invalid Initial Payment");
                String msg = program.getLiteral("Initial Payment must be greater than zero");
                String ok = program.getLiteral("OK");
                program.showMessageDialog(title, msg, ok, 18, row);
                success = false;
            }
        }

        return success;
    }
    //****************************************
    
    //****************************************
    public void checkPayments()
    {
        // Recomputes the initial payment so that it plus (count - 1) equal payments adds up to the
        // amount. Example: amount 100, count 3 and payment 33.33 give 100 - 33.33 * 2 = 33.34. A
        // remainder of exactly 0 leaves the field as it is. There is no exception handling here;
        // the payment-count watcher that calls it catches failures.
        RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
        String amountStr = amount.getText().toString();
        String numPaymentsStr = numberPaymentsEdit.getText().toString();
        String paymentAmountStr = paymentAmountsEdit.getText().toString();
        
        double total = decimalFormat.convertRegionalTextToDecimal(decimalFormat, amountStr);
        double numPayments = decimalFormat.convertRegionalTextToDecimal(decimalFormat, numPaymentsStr);
        double paymentAmount = decimalFormat.convertRegionalTextToDecimal(decimalFormat, paymentAmountStr);
        
        double remaining = total - (paymentAmount * (numPayments - 1));
        
        if (remaining != 0)
            initialPaymentEdit.setText(decimalFormat.format(remaining));
    }
    //****************************************
    
    //****************************************
    public String setDecimal(String str)
    {
        // Walks the text from right to left, skips any existing point and puts a point in front of
        // the last two digits. Examples: 1.234 becomes 12.34, 123 becomes 1.23, 12 becomes .12,
        // and a single digit 5 has a point put in front at the end, giving .5.
        String text = "";
        char point = '.';
        
        for (int i = str.length()-1; i >= 0; i--)
        {
            char ch = str.charAt(i);
            
            if (ch == point)
                continue;

            // Prepending each character keeps the result in the original order while the walk runs
            // backwards.
            text = ch + text;
            // This test succeeds only once, because inserting the point makes the text three long
            // before the next digit is added.
            if (text.length() == 2)
                text = "." + text;
        }
        
        if (text.contains(".") == false)
            text = "." + text;
        
        return text;
    }
    //****************************************
    
    //****************************************
    public String removeDecimal(String str)
    {
        // Returns the text with every point removed; for example, 1.2.3 becomes 123.
        String text = "";
        char point = '.';
        
        for (int i = str.length()-1; i >= 0; i--)
        {
            char ch = str.charAt(i);
            
            if (ch == point)
                continue;

            text = ch + text;
        }
        return text;
    }
    //****************************************
    
    //****************************************
    public String stripAmp(String str)
    {
        // Returns the text with every & removed; for example, A&B becomes AB.
        String text = "";
        char point = '&';
        
        for (int i = 0; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            
            if (ch == point)
                continue;

            text = text + ch;
        }
        return text;
    }
    //****************************************
    
    //****************************************
    void setTypeSelected(ChargeTypePanel charge)
    {
        // All three installment rows are hidden first, so switching to a type that does not use
        // them leaves them hidden.
        numberPaymentsLayout.setVisibility(View.INVISIBLE);
        initialPaymentLayout.setVisibility(View.INVISIBLE);
        paymentAmountsLayout.setVisibility(View.INVISIBLE);

        // The first visible row is saved because setAdapter below scrolls the list back to the
        // top.
        int savedFocus = chargeTypesList.getFirstVisiblePosition();
        int size = chargeTypes.size();

        for (int i = 0; i < size; i++)
        {
            ChargeTypePanel charges = (ChargeTypePanel) chargeTypes.get(i);

            // Panels are matched by identity, so only the exact panel passed in is selected and
            // all others are cleared.
            if (charges == charge)
            {
                charges.selected = true;

                // Index 2 shows only the payment count; index 3 also shows the initial payment and
                // the payment amount. In both cases focus moves to the count field with its text
                // selected.
                if ((i == 2) || (i == 3 ))
                {
                    numberPaymentsLayout.setVisibility(View.VISIBLE);
                    numberPaymentsEdit.selectAll();
                    numberPaymentsEdit.requestFocus();
                }

                if (i == 3)
                {
                    initialPaymentLayout.setVisibility(View.VISIBLE);
                    paymentAmountsLayout.setVisibility(View.VISIBLE);

                    // Writing the current count back fires its text watcher, which now sees type 3
                    // selected and fills in the initial payment and payment amount. Panels 0 to 2
                    // were already cleared earlier in the loop, so getTypeSelected returns 3 at
                    // that point.
                    String prevVal = numberPaymentsEdit.getText().toString();

                    if( !prevVal.isEmpty())
                    {
                        numberPaymentsEdit.setText(prevVal);
                        numberPaymentsEdit.selectAll();
                    }

                    numberPaymentsEdit.requestFocus();
                }
            }
            else
                charges.selected = false;

            chargeTypes.set(i, charges);
        }

        // Refreshing the data, invalidating the views and setting the adapter again makes every
        // row rebuild with its new colours; the saved scroll position is then restored.
        listViewAdapter.notifyDataSetChanged();
        chargeTypesList.invalidateViews();
        chargeTypesList.setAdapter(listViewAdapter);
        chargeTypesList.setSelection(savedFocus);
    }
    //****************************************
    
    //****************************************
    public int getTypeSelected()
    {
        // Returns the index of the first selected panel, or -1 when none is selected; the indexes
        // follow the label order set in initialize.
        int size = chargeTypes.size();
        
        for (int i = 0; i < size; i++)
        {
            ChargeTypePanel charge = (ChargeTypePanel)chargeTypes.get(i);
            if (charge.selected == true)
                return i;
        }
        
        return -1;
    }
    //****************************************
    
    //****************************************
    @Override
    public void initialize(Hashtable parms)
    {
        // Builds the whole screen and must run before showScreen. Top, Left, Width and Height are
        // whole percentages of the screen, and an Orientation of Landscape clears portrait. Absent
        // or empty values keep the defaults, and a non-numeric value throws NumberFormatException
        // out of this method.
        numberPad = new RelativeLayout(program.getContext());
        separatorLayout = new LinearLayout(program.getContext());
        optionsLayout = new LinearLayout(program.getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        padLayout = new RelativeLayout(program.getContext());
        headerRight = new TextView(program.getContext());
        main = new FrameLayout(program.getContext());
        mainLayout = new LinearLayout(program.getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        padLayout.setBackgroundColor(Color.TRANSPARENT);
        numberPad.setBackgroundColor(Color.TRANSPARENT);
        headerRight.setBackgroundColor(Color.TRANSPARENT);

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();

        currency = program.getLiteral("$");

        String currencySpacer = " ";
        currency = currency + currencySpacer;
        
        // Tender codes are loaded here and, if still missing, again in showScreen.
        loadTenderCodes();
        
        if (parms != null)
        {
            String value = (String)parms.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
            value = (String)parms.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
            value = (String)parms.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
            value = (String)parms.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);
            value = (String)parms.get("Orientation");
            // Only the exact word Landscape, ignoring case, switches orientation; any other value
            // keeps portrait.
            if (value != null && value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
        }
       
        // The screen size is taken for the chosen orientation, so the percentages apply to that
        // orientation.
        Point screenSize = program.getDeviceScreenSize(portrait, true);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        // The product is divided as integers before rounding, so the result is truncated. Example:
        // a 1920 by 1080 screen with Width 80, Height 70, Left 10 and Top 15 gives viewWide 1536,
        // viewHigh 756, viewLeft 192 and viewTop 162.
        viewWide = Math.round((screenWidth * width) / 100);
        viewHigh = Math.round((screenHeight * height) / 100);
        viewLeft = Math.round((screenWidth * left) / 100);
        viewTop = Math.round((screenHeight * top) / 100);

        // Each font and colour is looked up by its CARD_TENDER_* name, and the returned font size
        // is cast to int.
        Font font = program.getFont("NORMAL", "CARD_TENDER_NUMBERPAD");
        numberPadTextSize = (int)font.size;
        numberPadTypeface = font.typeface;

        font = program.getFont("NORMAL", "CARD_TENDER_TITLE");
        titleTextSize = (int)font.size;
        titleTypeface = font.typeface;        

        font = program.getFont("NORMAL", "CARD_TENDER_CANCEL_BUTTON");
        cancelButtonTextSize = (int)font.size;
        cancelButtonTypeface = font.typeface;        

        font = program.getFont("NORMAL", "CARD_TENDER_CASH_FIELD");
        cashFieldTextSize = (int)font.size;
        cashFieldTypeface = font.typeface;

        font = program.getFont("NORMAL", "CARD_TENDER_TYPE_LIST");
        typesTextSize = (int)font.size;
        typesTypeface = font.typeface;        

        textColor = program.getTextColor("CARD_TENDER_NUMBERPAD");
        int titleColor = program.getTextColor("CARD_TENDER_TITLE");

        int typeListColor = program.getTextColor("CARD_TENDER_TYPE_LIST");

        // Continuing the example with pad 16: column is 1568 / 4 = 392, row is 788 / 6 = 131 by
        // integer division, and buttonWide is ((392 - 16) / 10) * 6 = 37 * 6 = 222.
        column = (viewWide + (pad * 2)) / 4;
        row = (viewHigh + (pad * 2)) / 6;
        presetsRow = (viewHigh + (pad * 2)) / 7;
        cashButtonPanelHeight = (viewHigh + (pad * 2));
        buttonWide = ((column - pad) / 10) * 6;
        presetsWide = (buttonWide / 10) * 13;

        LinearLayout.LayoutParams mainParams;

        // The background image is requested at the view size.
        mainLayout.setBackgroundDrawable(program.getGraphicImage("CARD_SCREEN_BG", viewWide,viewHigh,""));
        setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        RelativeLayout.LayoutParams params;
        // Key images are requested at the sizes used below: one key wide and one row high for
        // digits, two keys wide for zero, and two rows high for Cancel and Accept. Each
        // pressed-state image is derived from its normal image.
        Drawable cashButtonImage = program.getGraphicImage("CARD_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
        Drawable cashButtonDownImage = program.getPressedStateImage("CARD_TENDER_NUM_PAD_BUTTON_DOWN", cashButtonImage, true);

        Drawable wideCashButtonImage = program.getGraphicImage("CARD_TENDER_WIDE_BUTTON", (buttonWide * 2), row, "");
        Drawable wideCashButtonDownImage = program.getPressedStateImage("CARD_TENDER_WIDE_BUTTON_DOWN", wideCashButtonImage, true);

        Drawable cancelButtonImage = program.getGraphicImage("CARD_TENDER_RED_CANCEL_BUTTON", buttonWide, (row * 2), "");
        Drawable cancelButtonDownImage = program.getPressedStateImage("CARD_TENDER_RED_CANCEL_BUTTON_DOWN", cancelButtonImage, true);

        Drawable acceptButtonImage = program.getGraphicImage("CARD_TENDER_TALL_ACCEPT_BUTTON", buttonWide, (row * 2), "");
        Drawable acceptButtonDownImage = program.getPressedStateImage("CARD_TENDER_TALL_ACCEPT_BUTTON_DOWN", acceptButtonImage, true);

        // The divider is 3 pixels wide and one pad shorter than the view.
        Drawable separator = program.getGraphicImage("CASH_DIVIDER_LINE", 3, (viewHigh - pad), "");
        separatorLayout.setBackgroundDrawable(separator);

        // *******************************************
        //  Charge Type header
        // *******************************************
        TextView chargeTypeLabel = new TextView(program.getContext());
        LinearLayout.LayoutParams typesLabelParams = null;
        // The header is three quarters of a column wide and half a row high.
        typesLabelParams = new LinearLayout.LayoutParams(((column / 4) * 3), (row / 2));
        typesLabelParams.setMargins(0, 0, 0, 0);
        typesLabelParams.gravity = Gravity.CENTER;
        chargeTypeLabel.setLayoutParams(typesLabelParams);
        chargeTypeLabel.setTextSize(typesTextSize);
        chargeTypeLabel.setGravity(Gravity.CENTER);
        chargeTypeLabel.setBackgroundColor(Color.TRANSPARENT);
        chargeTypeLabel.setTextColor(titleColor);
        chargeTypeLabel.setGravity(Gravity.CENTER);
        chargeTypeLabel.setTypeface(typesTypeface);
        String label = program.getLiteral("Charge Type");
        chargeTypeLabel.setText(label);

        optionsLayout.addView(chargeTypeLabel);
        // *******************************************

        // *******************************************
        //  Charge Type Options List
        // *******************************************
        chargeTypesList = new ListView(program.getContext());
        chargeTypesList.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams chargeTypesParams = null;
        // The list is one column plus two pads wide and two rows high, with a pad of margin on
        // each side.
        chargeTypesParams = new LinearLayout.LayoutParams((column + pad * 2), (row * 2));
        chargeTypesParams.setMargins(pad, 0, pad, 0);
        chargeTypesParams.gravity = Gravity.TOP | Gravity.RIGHT;
        chargeTypesList.setLayoutParams(chargeTypesParams);
        chargeTypesList.setId(100);
        optionsLayout.addView(chargeTypesList);

        // The order fixes each type's index: 0 One-Time Charge, 1 Net 30, 2 Card Payments, 3 Store
        // Payments. setTypeSelected, checkInputs and the accept handler all test these indexes.
        chargeTypeLabels = new Vector();

        chargeTypeLabels.add(program.getLiteral("One-Time Charge"));
        chargeTypeLabels.add(program.getLiteral("Net 30"));
        chargeTypeLabels.add(program.getLiteral("Card Payments"));
        chargeTypeLabels.add(program.getLiteral("Store Payments"));

        // If initialize runs again, the existing vector is emptied and refilled, so anything still
        // holding it sees the new panels.
        if (chargeTypes == null)
            chargeTypes = new Vector();
        else
            chargeTypes.clear();

        int chargeTypeLabelsSize = chargeTypeLabels.size();

        for (int i = 0; i < chargeTypeLabelsSize; i++)
        {
            String optionName = (String)chargeTypeLabels.get(i);
            ChargeTypePanel typePanel = new ChargeTypePanel(program.getContext(), i, optionName);
            // The first type starts selected, matching the reset that showScreen performs.
            if (i == 0)
                typePanel.selected = true;
            typePanel.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    // Selection happens on the first touch down, with a click sound. Returning
                    // true consumes every touch on the panel, so the list's own item click
                    // handling is never used.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        ChargeTypePanel panel = (ChargeTypePanel) view;
                        panel.playSoundEffect(SoundEffectConstants.CLICK);
                        setTypeSelected(panel);
                    }
                    return true;
                }
            });

            typePanel.setOrientation(LinearLayout.HORIZONTAL);
            // Rows inside a ListView need AbsListView layout parameters; the width matches the
            // list.
            typePanel.setLayoutParams(new AbsListView.LayoutParams(((column + pad * 2)), AbsListView.LayoutParams.WRAP_CONTENT));
            typePanel.setPadding(0, 0, 0, 0);
            chargeTypes.add(typePanel);
        }

        listViewAdapter = new TypesAdapter(program.getContext(), chargeTypes);
        chargeTypesList.setAdapter(listViewAdapter);
        // *******************************************
        
        // *******************************************
        //  Number Payments Panel
        // *******************************************
        numberPaymentsLayout = new LinearLayout(program.getContext());
        // Hidden until setTypeSelected picks index 2 or 3.
        numberPaymentsLayout.setFocusable(false);
        numberPaymentsLayout.setOrientation(LinearLayout.HORIZONTAL);
        numberPaymentsLayout.setPadding(0, 0, 0, 0);
        numberPaymentsLayout.setVisibility(View.INVISIBLE );
        
        numberPaymentsEdit = new EditText(program.getContext());
        LinearLayout.LayoutParams paymentsParams = null;
        // The count field is a quarter of a column wide and half a row high.
        paymentsParams = new LinearLayout.LayoutParams((column / 4), (row / 2));
        paymentsParams.setMargins(0, 0, 0, 0);
        paymentsParams.gravity = Gravity.LEFT;
        numberPaymentsEdit.setLayoutParams(paymentsParams);
        numberPaymentsEdit.setTextSize(typesTextSize);
        numberPaymentsEdit.setBackgroundColor(Color.WHITE);
        numberPaymentsEdit.setTextColor(Color.BLACK);
        numberPaymentsEdit.setGravity(Gravity.CENTER);
        numberPaymentsEdit.setTypeface(typesTypeface);
        // Numeric-only input for a whole-number payment count.
        numberPaymentsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberPaymentsEdit.setSelectAllOnFocus(true);
        
        numberPaymentsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Records the focused installment field in active and selects its text; when focus
                // leaves, the cursor goes back to the start.
                if( hasFocus )
                {
                    active = numberPaymentsEdit;
                    numberPaymentsEdit.selectAll();
                }
                else
                {
                    active = null;
                    numberPaymentsEdit.setSelection(0);
                }
            }
        });
        
        numberPaymentsEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                    // Consumes every touch, so the field's default touch handling does not run;
                    // the field only takes focus and selects all, and text entry comes from keys.
                    numberPaymentsEdit.requestFocus();
                    numberPaymentsEdit.selectAll();
                return true;
            }
            
        });
        
        numberPaymentsEdit.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Recomputes the type-3 figures whenever the count changes. With an amount above
                // zero, a count below 2 (including an empty one) turns the text red. For type 3
                // with a count of 2 or more, the initial payment is set to an equal share. If that
                // share is within the limit, the remaining payments get the rest split over count
                // - 1.
                String payments = numberPaymentsEdit.getText().toString();
                String amount = CardTenderScreenPAXGP.this.amount.getText().toString();
                double numPayments = 0;
                double totalAmount = 0;
                
                try
                {
                    RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat( "#.##" );
                    totalAmount = decimalFormat.convertRegionalTextToDecimal( decimalFormat, amount );
                }
                catch( Exception e )
                {
                }

                // With a zero, negative or unreadable amount, nothing is recomputed or recoloured.
                if( totalAmount > 0 )
                {
                    try
                    {
                        numPayments = Double.parseDouble(payments);
                    }
                    catch( Exception e )
                    {
                        numPayments = 0;
                    }

                    if (numPayments < 2)
                        numberPaymentsEdit.setTextColor(Color.RED);
                    else
                        numberPaymentsEdit.setTextColor(Color.BLACK);

                    if ((getTypeSelected() == 3) && (numPayments > 1))
                    {
                        // Example: amount 100 and count 3 give a share of 33.333..., shown as
                        // 33.33. The limit is 100 - 0.03 = 99.97, so the remaining payments become
                        // (100 - 33.333...) / 2, shown as 33.33.
                        double paymentAmount = totalAmount / numPayments;

                        try
                        {
                            // Setting this text also fires the initial-payment watcher, which
                            // recomputes the payment amount as well.
                            initialPaymentEdit.setText(decimal.format(paymentAmount));

                            // The same limit as in checkInputs. Example: amount 0.03 and count 3
                            // give a share of 0.01 against a limit of 0.00, so the field turns
                            // red.
                            double maxAmt = Math.round((totalAmount - (numPayments * 0.01)) * 100.0) / 100.0;

                            if ((paymentAmount > maxAmt))
                            {
                                initialPaymentEdit.setTextColor(Color.RED);
                            }
                            else
                            {
                                initialPaymentEdit.setTextColor(Color.BLACK);
                                double balance = totalAmount - paymentAmount;
                                paymentAmountsEdit.setText(decimal.format(balance / (numPayments - 1)));
                            }

                            // Moves the rounding leftover into the initial payment: with the
                            // figures above, 100 - 33.33 * 2 = 33.34, and the payment amount stays
                            // 33.33.
                            checkPayments();
                        }
                        catch (Exception e2)
                        {
                            // Any failure, including one thrown by checkPayments, clears both
                            // derived fields.
                            initialPaymentEdit.setText("");
                            paymentAmountsEdit.setText("");
                        }
                    }
                    else
                    {
                        // For types other than 3, or a count below 2, the derived fields are
                        // emptied.
                        initialPaymentEdit.setText("");
                        paymentAmountsEdit.setText("");
                    }
                }
            }
        });
        
        // The listeners above read this field when they run, not when they were created, so they
        // act on whichever EditText is stored here.
        numberPaymentsEdit = program.setEditTextCursor( numberPaymentsEdit );
        numberPaymentsEdit.setPadding(0, 0, 0, 0);
        numberPaymentsEdit.setFocusable(true);
        numberPaymentsLayout.addView(numberPaymentsEdit);
        
        TextView numberPaymentsLabel = new TextView(program.getContext());
        LinearLayout.LayoutParams numberPaymentsLabelParams = null;
        // The label is three quarters of a column plus three pads wide.
        numberPaymentsLabelParams = new LinearLayout.LayoutParams(((column / 4) * 3)  + pad*3, LinearLayout.LayoutParams.WRAP_CONTENT);
        numberPaymentsLabelParams.setMargins(pad, 0, 0, 0);
        numberPaymentsLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        numberPaymentsLabel.setLayoutParams(numberPaymentsLabelParams);
        numberPaymentsLabel.setTextSize(typesTextSize);
        numberPaymentsLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        numberPaymentsLabel.setBackgroundColor(Color.TRANSPARENT);
        numberPaymentsLabel.setTextColor(typeListColor);
        numberPaymentsLabel.setGravity(Gravity.LEFT);
        numberPaymentsLabel.setTypeface(typesTypeface);
        label = program.getLiteral("Number Payments");
        numberPaymentsLabel.setText(label);
        numberPaymentsLayout.addView(numberPaymentsLabel);
        
        // ******************************************
        paymentsParams = null;
        // Each installment row sits one pad below the item above it.
        paymentsParams = new LinearLayout.LayoutParams((column + pad * 4), LinearLayout.LayoutParams.WRAP_CONTENT);
        paymentsParams.setMargins(pad, pad, 0, 0);
        optionsLayout.addView(numberPaymentsLayout, paymentsParams);
        // *******************************************
        
        // *******************************************
        
        // *******************************************
        //  Initial Payment Panel
        // *******************************************
        initialPaymentLayout = new LinearLayout(program.getContext());
        initialPaymentLayout.setFocusable(false);
        initialPaymentLayout.setOrientation(LinearLayout.HORIZONTAL);
        initialPaymentLayout.setPadding(0, 0, 0, 0);
        initialPaymentLayout.setVisibility(View.INVISIBLE );
        
        initialPaymentEdit = new EditText(program.getContext());
        LinearLayout.LayoutParams initialPaymentParams = null;
        // The initial-payment field is a third of a column wide and half a row high.
        initialPaymentParams = new LinearLayout.LayoutParams((column / 3), (row / 2));
        initialPaymentParams.setMargins(0, 0, 0, 0);
        initialPaymentParams.gravity = Gravity.LEFT;
        initialPaymentEdit.setLayoutParams(initialPaymentParams);
        initialPaymentEdit.setTextSize(typesTextSize);
        initialPaymentEdit.setBackgroundColor(Color.WHITE);
        initialPaymentEdit.setTextColor(Color.BLACK);
        initialPaymentEdit.setGravity(Gravity.CENTER);
        initialPaymentEdit.setTypeface(typesTypeface);
        initialPaymentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        initialPaymentEdit.setSelectAllOnFocus(true);
        
        initialPaymentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if( hasFocus )
                {
                    // Same focus handling as the count field, recorded under this field.
                    active = initialPaymentEdit;
                    initialPaymentEdit.selectAll();
                }
                else
                {
                  active = null;
                  initialPaymentEdit.setSelection(0);
                }
            }
        });
        
        initialPaymentEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Same touch handling as the count field: takes focus, selects all and consumes
                // the touch.
                initialPaymentEdit.requestFocus();
                initialPaymentEdit.selectAll();
                return true;
            }
        });
        
        initialPaymentEdit.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // When the amount is above zero, recomputes the payment amount from a typed
                // initial payment. An initial payment above the limit turns red and empties the
                // payment amount; otherwise the payment is (amount - initial) / (count - 1).
                // Example: amount 100, count 4 and initial 40 give 60 / 3 = 20.00. A count that
                // fails to parse empties the payment amount.
                String initialPayment = initialPaymentEdit.getText().toString();
                String payments = numberPaymentsEdit.getText().toString();
                String amount = CardTenderScreenPAXGP.this.amount.getText().toString();
                double totalAmount = 0;
                
                try
                {
                    RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat( "#.##" );
                    totalAmount = decimalFormat.convertRegionalTextToDecimal( decimalFormat, amount );
                }
                catch( Exception e )
                {
                }

                if( totalAmount > 0 )
                {
                    try
                    {
                        double numPayments = Double.parseDouble(payments);
                        RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat( "#.##" );
                        double paymentAmount = decimalFormat.convertRegionalTextToDecimal( decimalFormat, initialPayment );

                        // The same limit as checkInputs applies, so a value shown red here is also
                        // rejected on accept.
                        double maxAmt = Math.round( (totalAmount - (numPayments * 0.01)) * 100.0 ) / 100.0;

                        if( paymentAmount > maxAmt )
                        {
                            initialPaymentEdit.setTextColor(Color.RED);
                            paymentAmountsEdit.setText("");
                        }
                        else
                        {
                           initialPaymentEdit.setTextColor(Color.BLACK);
                           double balance = totalAmount - paymentAmount;
                           paymentAmountsEdit.setText(decimal.format(balance / (numPayments - 1)));
                        }
                    }
                    catch (Exception e2)
                    {
                        paymentAmountsEdit.setText("");
                    }
                }
           }
        });
        
        initialPaymentEdit = program.setEditTextCursor( initialPaymentEdit );
        initialPaymentEdit.setPadding(0, 0, 0, 0);
        initialPaymentEdit.setFocusable(true);
        initialPaymentLayout.addView(initialPaymentEdit);
        
        TextView initialPaymentLabel = new TextView(program.getContext());
        LinearLayout.LayoutParams initialPaymentLabelParams = null;
        initialPaymentLabelParams = new LinearLayout.LayoutParams(((column / 4) * 3) + pad*3, LinearLayout.LayoutParams.WRAP_CONTENT);
        initialPaymentLabelParams.setMargins(pad, 0, 0, 0);
        initialPaymentLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        initialPaymentLabel.setLayoutParams(initialPaymentLabelParams);
        initialPaymentLabel.setTextSize(typesTextSize);
        initialPaymentLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        initialPaymentLabel.setBackgroundColor(Color.TRANSPARENT);
        initialPaymentLabel.setTextColor(typeListColor);
        initialPaymentLabel.setGravity(Gravity.LEFT);
        initialPaymentLabel.setTypeface(typesTypeface);
        label = program.getLiteral("Initial Payment");
        initialPaymentLabel.setText(label);
        initialPaymentLayout.addView(initialPaymentLabel);
        
        // ******************************************
        initialPaymentParams = null;
        initialPaymentParams = new LinearLayout.LayoutParams((column + pad * 4), LinearLayout.LayoutParams.WRAP_CONTENT);
        initialPaymentParams.setMargins(pad, pad, 0, 0);
        optionsLayout.addView(initialPaymentLayout, initialPaymentParams);
        // *******************************************
        
        // *******************************************
        
        // *******************************************
        //  Payment Amounts Panel
        // *******************************************
        paymentAmountsLayout = new LinearLayout(program.getContext());
        paymentAmountsLayout.setFocusable(false);
        paymentAmountsLayout.setOrientation(LinearLayout.HORIZONTAL);
        paymentAmountsLayout.setPadding(0, 0, 0, 0);
        paymentAmountsLayout.setVisibility(View.INVISIBLE );
        
        paymentAmountsEdit = new EditText(program.getContext());
        LinearLayout.LayoutParams paymentAmountsParams = null;
        // The payment-amount field is the same size as the initial-payment field.
        paymentAmountsParams = new LinearLayout.LayoutParams((column / 3), (row / 2));
        paymentAmountsParams.setMargins(0, 0, 0, 0);
        paymentAmountsParams.gravity = Gravity.LEFT;
        paymentAmountsEdit.setLayoutParams(paymentAmountsParams);
        paymentAmountsEdit.setTextSize(typesTextSize);
        paymentAmountsEdit.setBackgroundColor(Color.WHITE);
        paymentAmountsEdit.setTextColor(Color.BLACK);
        paymentAmountsEdit.setGravity(Gravity.CENTER);
        paymentAmountsEdit.setTypeface(typesTypeface);      
        paymentAmountsEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        paymentAmountsEdit.setSelectAllOnFocus(true);
        
        paymentAmountsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if( hasFocus )
                {
                    active = paymentAmountsEdit;
                    paymentAmountsEdit.selectAll();
                }
                else
                {
                    active = null;
                    paymentAmountsEdit.setSelection(0);
                }
            }
        });
        
        paymentAmountsEdit.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                paymentAmountsEdit.requestFocus();
                paymentAmountsEdit.selectAll();
                return true;
            }
        });
        
        // Edits to the payment amount trigger no recalculation; the field is only read by
        // checkPayments and on accept.
        paymentAmountsEdit.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        paymentAmountsEdit = program.setEditTextCursor( paymentAmountsEdit );
        paymentAmountsEdit.setPadding(0, 0, 0, 0);
        paymentAmountsLayout.addView(paymentAmountsEdit);
        
        TextView amountsLabel = new TextView(program.getContext());
        LinearLayout.LayoutParams amountsLabelParams = null;
        amountsLabelParams = new LinearLayout.LayoutParams(((column / 4) * 3) + pad*4, LinearLayout.LayoutParams.WRAP_CONTENT);
        amountsLabelParams.setMargins(pad, 0, 0, 0);
        amountsLabelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        amountsLabel.setLayoutParams(initialPaymentLabelParams);
        amountsLabel.setTextSize(typesTextSize);
        amountsLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        amountsLabel.setBackgroundColor(Color.TRANSPARENT);
        amountsLabel.setTextColor(typeListColor);
        amountsLabel.setTypeface(typesTypeface);
        label = program.getLiteral("Payment Amount");
        amountsLabel.setText(label);
        paymentAmountsLayout.addView(amountsLabel);
        
        // ******************************************
        amountsLabelParams = null;
        // This row is one pad wider than the other two installment rows.
        amountsLabelParams = new LinearLayout.LayoutParams((column + pad * 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        amountsLabelParams.setMargins(pad, pad, 0, 0);
        optionsLayout.addView(paymentAmountsLayout, amountsLabelParams);
        // *******************************************

        // *******************************************
        //  Process Card label
        // *******************************************
        params = new RelativeLayout.LayoutParams((column * 2), (row /2));
        // The header is two columns wide and half a row high, centred at the top of the pad area.
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, (row/10));
        headerRight.setLayoutParams(params);
        // The id lets the amount field be placed below the header.
        headerRight.setId(101);
        headerRight.setTextSize(titleTextSize);
        headerRight.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        headerRight.setTypeface(titleTypeface);
        headerRight.setPadding(0, 0, 0, 0);
        headerRight.setText(program.getLiteral("Process Card"));
        headerRight.setTextColor(textColor);
        padLayout.addView(headerRight);
        // *******************************************

        // *******************************************
        // Amount entry field
        // *******************************************
        amount = new EditText(program.getContext());
        amount.setId(100);
        // The amount field spans the width of the four-key pad and seven tenths of a row in
        // height.
        params = new RelativeLayout.LayoutParams((buttonWide * 4), ((row/10)*7));
        params.addRule(RelativeLayout.BELOW, headerRight.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, ((row/10)*2));
        amount.setLayoutParams(params);
        amount.setTextSize(cashFieldTextSize);
        amount.setGravity(Gravity.CENTER);
        amount.setTypeface(cashFieldTypeface);
        amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        
        // The field's background image is requested at the field's own size.
        amount.setBackgroundDrawable(program.getGraphicImage("TAKE_CASH_FIELD", (buttonWide * 4), ((row/10)*7),""));
        amount.setTextColor(Color.BLACK);
        amount.setHint(program.getLiteral( "Amount" ));

        // The soft keyboard is kept hidden; entry comes from the on-screen pad and from hardware
        // keys.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A tap on the right-hand part of the field clears the amount
        amount.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Acts on finger up only. clearWidth is 17 percent of getRight(). Example: a
                // getRight() of 600 gives 102, so touches at x 498 or beyond set the amount to
                // 0.00, and any other spot just focuses the field and selects all. Returning true
                // consumes the touch, so the default cursor placement does not happen.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    int width = v.getRight();
                    double clearWidth = (int)(width * 0.17);

                    if (event.getX() >= (width - (int)clearWidth))
                    {
                        amount.setText("0.00");
                        amount.requestFocus();
                        amount.selectAll();
                    }
                    else
                    {
                        amount.requestFocus();
                        amount.selectAll();
                    }
                }
                return true;
            }
        });

        amount.setPadding(0, 0, 0, 0);
        padLayout.addView(amount);
        
        // num-pad

        // *******************************************
        // 7 button
        // *******************************************
        Button sevenButton = new Button(program.getContext());
        StateListDrawable bgSelector = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed must come before focused
        // and enabled. The empty state set at the end matches a disabled key, which then shows the
        // pressed image.
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        sevenButton.setBackgroundDrawable(bgSelector);
        // The ids let neighbouring keys place themselves with RIGHT_OF and BELOW.
        sevenButton.setId(700);
        sevenButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        sevenButton.setLayoutParams(params);
        numberPad.addView(sevenButton);
        sevenButton.setPadding(0, 0, 0, 0);
        sevenButton.setText("7");
        sevenButton.setTextColor(textColor);
        sevenButton.setTypeface(numberPadTypeface);
        sevenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A synthetic down and up pair goes through this dialog's dispatchKeyEvent to the
                // focused view, normally the amount, which inserts the digit at the cursor or over
                // the selection. The text is then cut to two decimals, given a minus when the
                // balance is negative, written back, and the cursor is moved to the end. Example:
                // with a balance of -20 and the amount selected, pressing 7 leaves -7.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                // The -0.001 threshold treats a balance that is only rounding noise as zero, and a
                // minus already present is not added twice.
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                // Writing the text back after the dispatch is what applies the truncation and the
                // sign to the visible field.
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  8 button 
        // *******************************************
        Button eightButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        eightButton.setBackgroundDrawable(bgSelector);
        eightButton.setId(800);
        eightButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, sevenButton.getId());
        eightButton.setLayoutParams(params);
        numberPad.addView(eightButton);
        eightButton.setPadding(0, 0, 0, 0);
        eightButton.setText("8");
        eightButton.setTextColor(textColor);
        eightButton.setTypeface(numberPadTypeface);
        eightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_8. Example: 12.34 followed by 8
                // becomes 12.348, which is cut back to 12.34 with a call to program.good().
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  9 button 
        // *******************************************
        Button nineButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        nineButton.setBackgroundDrawable(bgSelector);
        nineButton.setId(900);
        nineButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.ALIGN_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, eightButton.getId());
        nineButton.setLayoutParams(params);
        numberPad.addView(nineButton);
        nineButton.setPadding(0, 0, 0, 0);
        nineButton.setText("9");
        nineButton.setTextColor(textColor);
        nineButton.setTypeface(numberPadTypeface);
        nineButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_9.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  Cancel button 
        // *******************************************
        Button cancelButton = new Button(program.getContext());
        // Cancel follows the same path as the back key.
        cancelButton.setId(251);
        cancelButton.setTextColor(textColor);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        cancelButton.setTypeface(cancelButtonTypeface);
        cancelButton.setTextSize(cancelButtonTextSize);
        // Cancel is two rows tall and sits to the right of the 9 key, so it spans the 7-8-9 and
        // 4-5-6 rows.
        params = new RelativeLayout.LayoutParams(buttonWide, (row * 2));
        params.addRule(RelativeLayout.RIGHT_OF, nineButton.getId());
        params.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(params);
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cancelButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cancelButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cancelButtonImage);
        bgSelector.addState(new int[] {}, cancelButtonDownImage);
        cancelButton.setBackgroundDrawable(bgSelector);
        cancelButton.requestFocus();
        cancelButton.setTypeface(cancelButtonTypeface);
        numberPad.addView(cancelButton);

        // *******************************************
        //  4 button 
        // *******************************************
        Button fourButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        fourButton.setBackgroundDrawable(bgSelector);
        fourButton.setId(400);
        fourButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        // The second pad row starts below the 7 key at the left edge.
        params.addRule(RelativeLayout.BELOW, sevenButton.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        fourButton.setLayoutParams(params);
        numberPad.addView(fourButton);
        fourButton.setPadding(0, 0, 0, 0);
        fourButton.setText("4");
        fourButton.setTextColor(textColor);
        fourButton.setTypeface(numberPadTypeface);
        fourButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_4.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  5 button 
        // *******************************************
        Button fiveButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        fiveButton.setBackgroundDrawable(bgSelector);
        fiveButton.setId(500);
        fiveButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, eightButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, fourButton.getId());
        fiveButton.setLayoutParams(params);
        numberPad.addView(fiveButton);
        fiveButton.setPadding(0, 0, 0, 0);
        fiveButton.setText("5");
        fiveButton.setTextColor(textColor);
        fiveButton.setTypeface(numberPadTypeface);
        fiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_5.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  6 button 
        // *******************************************
        Button sixButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        sixButton.setBackgroundDrawable(bgSelector);
        sixButton.setId(600);
        sixButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, nineButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, fiveButton.getId());
        sixButton.setLayoutParams(params);
        numberPad.addView(sixButton);
        sixButton.setPadding(0, 0, 0, 0);
        sixButton.setText("6");
        sixButton.setTextColor(textColor);
        sixButton.setTypeface(numberPadTypeface);
        sixButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_6.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  1 button 
        // *******************************************
        Button oneButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        oneButton.setBackgroundDrawable(bgSelector);
        oneButton.setId(410);
        oneButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, fourButton.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        oneButton.setLayoutParams(params);
        numberPad.addView(oneButton);
        oneButton.setPadding(0, 0, 0, 0);
        oneButton.setText("1");
        oneButton.setTextColor(textColor);
        oneButton.setTypeface(numberPadTypeface);
        oneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_1.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  2 button 
        // *******************************************
        Button twoButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        twoButton.setBackgroundDrawable(bgSelector);
        twoButton.setId(420);
        twoButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, fiveButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, oneButton.getId());
        twoButton.setLayoutParams(params);
        numberPad.addView(twoButton);
        twoButton.setPadding(0, 0, 0, 0);
        twoButton.setText("2");
        twoButton.setTextColor(textColor);
        twoButton.setTypeface(numberPadTypeface);
        twoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_2.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  3 button 
        // *******************************************
        Button threeButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        threeButton.setBackgroundDrawable(bgSelector);
        threeButton.setId(300);
        threeButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, fourButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, twoButton.getId());
        threeButton.setLayoutParams(params);
        numberPad.addView(threeButton);
        threeButton.setPadding(0, 0, 0, 0);
        threeButton.setText("3");
        threeButton.setTextColor(textColor);
        threeButton.setTypeface(numberPadTypeface);
        threeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                // Same sequence as the 7 key, using KEYCODE_3.
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }
        });

        // *******************************************
        //  Accept button 
        // *******************************************
        cashButton = new Button(program.getContext());
        // Accept button; a later setId replaces this id before the button is added to the pad.
        cashButton.setId(200);
        cashButton.setFocusable(true);
        cashButton.setTextColor(textColor);
        cashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   
                if( processingCard )
                {
                    // Preventing from double processing transaction
                    return;
                }
                // The flag is raised before validation, so a second click or keypad enter during
                // this handler returns at once. It is lowered on a validation failure and again at
                // the end.
                processingCard = true;

                if( !checkInputs() )
                {
                    processingCard = false;
                    return;
                }
                // hide here starts the delayed dismiss rather than closing the dialog at once.
                program.setTabActive(null);
                hide();
                
                String totalStr = amount.getText().toString();
                String initialStr = initialPaymentEdit.getText().toString();
                String amountStr = paymentAmountsEdit.getText().toString();
                String numberStr = numberPaymentsEdit.getText().toString();

                double total = 0.0;
                double numberPayments = 0.0;
                double initialPayment = 0.0;
                double paymentAmount = 0.0;
                int type = getTypeSelected();
                String document_type = "";

                // Maps the selected index to the document-type code passed to processing; an index
                // of -1 leaves the code empty.
                switch (type)
                {
                    case 0:
                        document_type = "1";
                        break;
                    case 1:
                        document_type = "2";
                        break;
                    case 2:
                        document_type = "6";
                        break;
                    case 3:
                        document_type = "8";
                        break;
                }

                try
                {
                    RegionalDecimalFormat decimalFormat = new RegionalDecimalFormat("#.##");
                    total = decimalFormat.convertRegionalTextToDecimal(decimalFormat, totalStr);

                    // Empty installment fields stay 0. The count has to be a whole number here,
                    // because Integer.parseInt rejects decimals by throwing NumberFormatException.
                    if (!numberStr.isEmpty())
                    {
                        numberPayments = (double) Integer.parseInt(numberStr);
                    }
                    if (!initialStr.isEmpty())
                    {
                        decimalFormat = new RegionalDecimalFormat("#.##");
                        initialPayment = decimalFormat.convertRegionalTextToDecimal(decimalFormat, initialStr);
                    }
                    if (!amountStr.isEmpty())
                    {
                        decimalFormat = new RegionalDecimalFormat("#.##");
                        paymentAmount = decimalFormat.convertRegionalTextToDecimal(decimalFormat, amountStr);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    // an invalid amount is treated as zero and rejected below
                    total = 0.0;
                    paymentAmount = 0.0;
                }

                // A non-empty EMV terminal name selects the processing overload that takes it,
                // with false as the extra flag.
                String terminalId = program.getEMVTerminalName();

                // A total within 0.0001 of zero shows a toast instead of being processed.
                if ((total < -0.0001) || (total > 0.0001))
                {  
                    // A cardType containing the manual marker selects the manual-entry call, which
                    // receives empty strings for its string arguments and isISRA unchanged.
                    if( cardType.contains( "WisePayManual" ) )
                    {
                        program.processManualCardIL(total, "", "", isISRA, document_type, "", "", (int)numberPayments, initialPayment, paymentAmount);
                    }
                    else
                    {
                        if ((terminalId != null) && !terminalId.isEmpty())
                            program.processPAXEMVTransaction(total, document_type, (int) numberPayments, initialPayment, paymentAmount, false, terminalId);
                        else
                            program.processPAXEMVTransaction(total, document_type, (int) numberPayments, initialPayment, paymentAmount);
                    }
                }
                else
                {
                    Toast.makeText(program.getContext(),  program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
                }
                
                // Lowered only after the processing call returns, so the guard covers the whole
                // call.
                processingCard = false;
            }
        });
        
        cashButton.setTypeface(numberPadTypeface);
        // Accept is two rows tall, placed under Cancel and beside the 3 key, so it covers the
        // 1-2-3 row and the 0 row.
        params = new RelativeLayout.LayoutParams(buttonWide, (row * 2));
        params.addRule(RelativeLayout.BELOW, cancelButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, threeButton.getId());
        params.setMargins(0, 0, 0, 0);
        cashButton.setLayoutParams(params);
        cashButton.setId(290);
        cashButton.setTextSize(numberPadTextSize);
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, acceptButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, acceptButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, acceptButtonImage);
        bgSelector.addState(new int[] {}, acceptButtonDownImage);
        cashButton.setBackgroundDrawable(bgSelector);
        cashButton.setFocusable(true);
        cashButton.setTypeface(numberPadTypeface);
        numberPad.addView(cashButton);

        // *******************************************
        //  0 button 
        // *******************************************
        Button zeroButton = new Button(program.getContext());
        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, wideCashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, wideCashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, wideCashButtonImage);
        bgSelector.addState(new int[] {}, wideCashButtonDownImage);
        zeroButton.setBackgroundDrawable(bgSelector);
        zeroButton.setId(950);
        zeroButton.setTextSize(numberPadTextSize);
        // Zero is two keys wide and sits under the 1 key, so it lines up under both 1 and 2.
        params = new RelativeLayout.LayoutParams((buttonWide * 2), row);
        params.addRule(RelativeLayout.BELOW, oneButton.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.setMargins(0, 0, 0, 0);
        zeroButton.setLayoutParams(params);
        numberPad.addView(zeroButton);
        zeroButton.setPadding(0, 0, 0, 0);
        zeroButton.setText("0");
        zeroButton.setTextColor(textColor);
        zeroButton.setTypeface(numberPadTypeface);
        zeroButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                String amountStr = amount.getText().toString();
                amountStr = checkDecimalPlaces(amountStr);
                if (balance < -0.001)
                {
                    if (amountStr.contains("-") == false)
                        amountStr = "-" + amountStr;
                }
                amount.setText(amountStr);
                amount.setSelection(amountStr.length());
            }        
        });

        // *******************************************
        //  . button 
        // *******************************************
        Button dotButton = new Button(program.getContext());

        bgSelector = new StateListDrawable();
        bgSelector.addState(new int[] { android.R.attr.state_pressed }, cashButtonDownImage);
        bgSelector.addState(new int[] { android.R.attr.state_focused }, cashButtonImage);
        bgSelector.addState(new int[] { android.R.attr.state_enabled }, cashButtonImage);
        bgSelector.addState(new int[] {}, cashButtonDownImage);
        dotButton.setBackgroundDrawable(bgSelector);
        dotButton.setId(1150);
        dotButton.setTextSize(numberPadTextSize);
        params = new RelativeLayout.LayoutParams(buttonWide, row);
        params.addRule(RelativeLayout.BELOW, threeButton.getId());
        params.addRule(RelativeLayout.RIGHT_OF, zeroButton.getId());
        dotButton.setLayoutParams(params);
        numberPad.addView(dotButton);
        dotButton.setPadding(0, 0, 0, 0);
        dotButton.setText(".");
        dotButton.setTextColor(textColor);
        dotButton.setTypeface(numberPadTypeface);
        dotButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rejects a second point: when the selection start and end are both past 0 and the
                // text already has a point, it calls program.good() and stops. The substring
                // always holds at least the point itself, so any existing point blocks the key.
                // When the selection starts at 0, as after showScreen selects everything, the key
                // goes through and replaces the selection.
                String value = amount.getText().toString();
                
                int start = amount.getSelectionStart();
                int end = amount.getSelectionEnd();
                
                if( start > 0 && end > 0 )
                {
                    int position = value.indexOf('.');
                    if ( position > -1 )
                    {
                        String afterDecimal = value.substring( position, value.length() );
                        if ( afterDecimal.length() > 0 )
                        {
                            program.good();
                           return;
                        }
                    }
                }
                
                KeyEvent keyDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
                KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);

                dispatchKeyEvent(keyDownEvent);
                dispatchKeyEvent(keyUpEvent);
                
                // Writing the text back moves the cursor to the end once the point has been
                // inserted.
                String text = amount.getText().toString();
                amount.setText(text);
                amount.setSelection(text.length());
            }
        });

        // The pad is four keys wide and four rows high, centred under the amount field.
        params = new RelativeLayout.LayoutParams((buttonWide * 4), (row * 4));
        params.addRule(RelativeLayout.BELOW, amount.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        numberPad.setLayoutParams(params);

        padLayout.addView(numberPad);

        // The options column is one column plus five pads wide, with a left margin of one pad.
        mainParams =  new LinearLayout.LayoutParams((column + pad * 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(pad, 0, 0, 0);
        mainParams.gravity = android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL;
        mainLayout.addView(optionsLayout, mainParams);

        // The divider slot is 3 pixels wide, matching its image.
        mainParams =  new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        mainLayout.addView(separatorLayout, mainParams);

        mainParams =  new LinearLayout.LayoutParams((buttonWide * 4), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The pad area is indented from the divider by a quarter column less one pad.
        mainParams.setMargins((column/4) - pad, 0, 0, 0);
        mainParams.gravity = android.view.Gravity.LEFT;
        mainLayout.addView(padLayout, mainParams);

        // The whole layout is fixed at viewWide by viewHigh and centred in main, which fills the
        // padded window.
        mainParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mainParams.setMargins(0, 0, 0, 0);
        mainParams.gravity = android.view.Gravity.CENTER;
        main.addView(mainLayout, mainParams);
    }
    //****************************************

    //****************************************
    //**********************************************
   @Override
   public void setPreAuth()
   {
   }
   //**********************************************

   //**********************************************
   @Override
   public boolean isPreAuthorizeOrders()
   {
       // This screen reports no pre-authorised orders.
       return false;
   }
   //**********************************************
}
