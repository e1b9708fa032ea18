package Mobile.Android;

import Mobile.Android.controls.NumberPadDialogGP;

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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/****************************************************************************************************************************************************************
* NAME:         TenderScreenGP                                                                     
* DESCRIPTION:  Displays a tendering screen for the application customized to the client
****************************************************************************************************************************************************************/

public class TenderScreenGP extends Dialog implements TenderingScreen
{             
    // The core program
    AccuPOSCore program = null;
    
    // The screen layout
    RelativeLayout layout = null;
    
    // The display metrics for this client
    int viewWide = 0;
    /**
     * These pixel values start at zero and are set in initialize as percentages of the device
     * screen. The window and layout sizes are built from them.
     */
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    
    // The default padding
    int pad = 16;

    // Row height
    int row = 0;

    // Font information
    int headingFontSize = 20;
    /**
     * These defaults apply only until initialize reads the configured fonts and colors. When the
     * hash is null they stay as shown.
     */
    int buttonFontSize = 20;
    int buttonTextColor = Color.WHITE;
    int buttonInUseTextColor = Color.WHITE;
    int headingTextColor = Color.GRAY;
    
    // The button width and height
    int gridButtonWidth = 120;
    /**
     * Replaced in initialize with sizes derived from viewWide. The values here only matter if the
     * layout is built before initialize.
     */
    int gridButtonHeight = 100;
    int buttonLineHeight = 100;
        
    // The navigation button width and height
    int cancelButtonWidth = 120;
    /**
     * Recomputed in initialize from the row height, so the cancel button scales with the screen
     * height.
     */
    int cancelButtonHeight = 100;
    
    // The button drawables    
    Drawable tenderButtonDrawable = null;
    Drawable tenderButtonDrawablePressed = null;
    /**
     * The pressed-state image is also used as the background of disabled tender buttons in
     * getView.
     */
    Drawable cancelButtonDrawable = null;
    
    // The portrait/landscape flag
    boolean portrait = true;
    
    // Typeface for this screen
    Typeface typeface = null;
    
    // The primary cash tender code
    TenderCode primaryCashCode = null;
    
    // The check tender type codes
    String checkTenderCodeParameters[] = null;
    /**
     * Same length and order as checkTenderCodeParameters. Slot p holds the tender code whose code
     * matched entry p. A slot with no match stays null.
     */
    TenderCode checkTenderCodes[] = null;
    
    // The customer's remaining credit
    double remainingCustomerCredit = 0.0d;
    
    // The tendering balance
    double balance = 0.0d;
    
    // The list of tender codes
    ArrayList tenderCodes = null;
    
    // Selected tender code
    TenderCode selectedTenderCode = null;
    
    // The decimal formatter
    DecimalFormat decimal = null;
    
    /****************************************************************************************************************************************************/
    
    public TenderScreenGP(AccuPOSCore program)
    {
        // The dialog is bound to the program's context. The no-title window feature that follows
        // must be requested before setContentView runs in buildScreen, or Android rejects it.
        super(program.getContext());
        
        // Remove title bar from this dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set the background specifying an transparent color for the activity
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Set the program
        this.program = program;
    
        // Instantiate the decimal formatter
        decimal = new DecimalFormat("####0.00;-####0.00");
    }       
    
    /****************************************************************************************************************************************************/
    
    public void loadTenderCodes()
    {
        // Builds tenderCodes from the program's full list and fills checkTenderCodes. It must run
        // after initialize has split CheckTenderCodes.
        TenderCode tc = null;
        
        // Get the all the tender codes for this parent-store
        POSDataContainer allTenderCodes = program.getTenderCodes();  
        // Returning here leaves tenderCodes null. The adapter then reports zero buttons.
        if (allTenderCodes == null)
        {
            // None were found
            return;
        }
        
        // Size them
        int count = allTenderCodes.size();
        
        // Allocate the list in the program
        tenderCodes = new ArrayList();
        
        // Grab the tender codes that belong on this screen
        for (int i = 0; i < count; i++)
        {
            // Every tender code needs a non-null tenderType. The exclusion test calls
            // equalsIgnoreCase on it, case-insensitively, for each listed type letter.
            tc = (TenderCode) allTenderCodes.get(i);
            
            // Skip ones that do not belong on this screen
            if (!tc.tenderType.equalsIgnoreCase("D") && !tc.tenderType.equalsIgnoreCase("P") && !tc.tenderType.equalsIgnoreCase("G") && !tc.tenderType.equalsIgnoreCase("E") &&
                !tc.tenderType.equalsIgnoreCase("M") && !tc.tenderType.equalsIgnoreCase("B") && !tc.tenderType.equalsIgnoreCase("X") && !tc.tenderType.equalsIgnoreCase("T") &&
                !tc.tenderType.equalsIgnoreCase("U") && !tc.tenderType.equalsIgnoreCase("N") && !tc.tenderType.equalsIgnoreCase("H"))
            {
                // Add it
                tenderCodes.add(tc);
            }
        }
        
        // Size the array
        count = tenderCodes.size();
        
        // Process all the tender codes to identify the primary cash tender and the check tenders
        boolean foundCheckTenderCodes = false;
        // Check codes are matched case-insensitively. If two codes match the same parameter, the
        // later one in the list fills the slot.
        for (int i = 0; i < count; i++)
        {
            tc = (TenderCode) tenderCodes.get(i);
            
            // Is this the primary cash code?
            if (tc.tenderType.compareToIgnoreCase("P") == 0)
            {
                primaryCashCode = tc;
            }
        
            // Are there check tender codes?
            if (checkTenderCodeParameters != null && checkTenderCodeParameters.length > 0)
            {
                // See whether this is one
                for (int p = 0; p < checkTenderCodeParameters.length; p++)
                {
                    // Is it one of the configuration parameter values?
                    if (checkTenderCodeParameters[p].equalsIgnoreCase(tc.code))
                    {
                        // Save it
                        checkTenderCodes[p] = tc;
                        
                        // Got them
                        foundCheckTenderCodes = true;
                    }
                }
            }
        }

        // Were any check tender codes found?
        if (!foundCheckTenderCodes)
        {
            // Clear it
            checkTenderCodes = null;
        }
    }
    
    /****************************************************************************************************************************************************/
    // name: showScreen()
    // desc: Shows the screen and allows the operator to select a tendering method
    /****************************************************************************************************************************************************/

    @Override
    public void showScreen(double balance, double remainingCustomerCredit)
    {
        // Orient the screen for this process
        if (portrait)
        {
            // Forces the same orientation that initialize used to take the device size. Otherwise
            // the computed pixel sizes would not fit the screen.
            program.setPortrait();
        }
        else
        {
            // Any Orientation value other than Landscape keeps portrait, so this branch runs only
            // for Landscape.
            program.setLandscape();
        }
        
        // Save the remaining customer credit
        this.remainingCustomerCredit = remainingCustomerCredit;
        
        // Save the amount to tender
        this.balance = balance;
        
        // There is no tender code selected
        selectedTenderCode = null;

        // Build the screen
        buildScreen();

        // Not cancelable
        setCancelable(false);

        // Show it
        show();
    }
    
    /****************************************************************************************************************************************************/
    // name: hasPaymentOnAccountTender()
    // desc: Determines whether the current order already has a non-voided payment on account tender
    /****************************************************************************************************************************************************/
    
    private boolean hasPaymentOnAccountTender()
    {
        // tc stays zero when the order has no tenderings list, so the loop is skipped and false is
        // returned.
        int tc = 0;
        Order order = null;
        Tender tender = null;
        boolean hasPreOrderBalanceTender = false;
    
        // Get the current order
        order = program.getCurrentOrder();
        // With no current order there can be no payment on account, so the result is false.
        if (order != null)
        {
            // Are there any tenders yet?
            if (order.tenderings != null)
            {
                // Get the count
                tc = order.tenderings.size();
            }
            
            // Look through all the tenders
            for (int ii = 0; ii < tc; ii++)
            {
                // Get the tender
                tender = (Tender) order.tenderings.get(ii);         
                
                // Check tender status
                if (tender.status.contains("V"))
                {
                    // Skip the tender
                    continue;
                }
            
                // Is this a payment on account tender?
                if (tender.type.compareToIgnoreCase("Y") == 0)
                {
                    // A payment on account (pre-order item) has been done
                    hasPreOrderBalanceTender = true;
                    
                    // Done
                    break;
                }
            } 
        }
            
        // Return the results
        return hasPreOrderBalanceTender;
    }
        
    /****************************************************************************************************************************************************/
    // name: isCheckTenderCode()
    // desc: Determine if this is a check tender code that requires special processing
    /****************************************************************************************************************************************************/
    
    private boolean isCheckTenderCode(TenderCode tc)
    {
        // The CK tender code is always a check
        if (tc.code.equalsIgnoreCase("CK"))
        {
            // CK counts as a check whether or not it appears in the configured CheckTenderCodes
            // list.
            return true;
        }
        
        // Are there any check tender codes
        if (checkTenderCodes != null)
        {
            // Look through and see if this is one
            for (int i = 0; i < checkTenderCodes.length; i++)
            {
                // See if this is the one
                if (checkTenderCodes[i].code.equalsIgnoreCase(selectedTenderCode.code))
                {
                    // This is a check tender
                    return true;
                }
            }
        }
        
        // Its not
        return false;
    }
    
    /****************************************************************************************************************************************************/
    // name: stripAmp()
    // desc: Helper routine removes '&' from text for display
    /****************************************************************************************************************************************************/

    public String stripAmp(String text)
    {
        // Filter & out
        char c;
        // Removes every '&' from the text. For example, "Gift & Card" becomes "Gift  Card",
        // keeping both spaces. The text must not be null.
        String strippedText = "";
        // Each character is appended in turn, so the result keeps the order of the remaining
        // characters.
        for (int i = 0; i < text.length(); i++)
        {
            c = text.charAt(i);
            
            // Skip those characters
            if (c == '&')
            {
                continue;
            }
            
            // Save the character
            strippedText += c;
        }
        
        // Return the stripped text
        return strippedText;
    }
    
    /****************************************************************************************************************************************************/
    // name: buildScreen()
    // desc: Builds the tender screen
    /****************************************************************************************************************************************************/

    private void buildScreen()
    {               
        // Add the main layout
        /**********************/
        
        // Get the background image and color from the configuration file
        Drawable background = program.getGraphicImage("OTHER_TENDER_SCREEN_BG", viewWide, viewHigh, "");    
        
        // Create the relative layout for the main display        
        layout = new RelativeLayout(program.getContext());    
        // The background image is requested at the scaled view size computed in initialize.
        layout.setBackground(background);
        layout.setFocusable(false);
        
        // Display the parent layout
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);    
        mainParams.setMargins(0, 0, 0, 0);
        // This content is set after the constructor's requestWindowFeature, which Android
        // requires.
        setContentView(layout, mainParams);

        // Add the main linear layout
        /*****************************/
        
        // Create the linear layout for the main display        
        LinearLayout mainLayout = new LinearLayout(program.getContext());
        mainLayout.setFocusable(false);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Heading prompt
        TextView promptTextView = new TextView(program.getContext());
        promptTextView.setBackgroundColor(Color.TRANSPARENT);
        promptTextView.setSingleLine(true);
        promptTextView.setTextSize(headingFontSize);
        promptTextView.setTypeface(typeface);
        promptTextView.setTextColor(headingTextColor);
        promptTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        promptTextView.setText(program.getLiteral("Select Tender Type"));
        
        // Create the button display area
        /*********************************/
        
        // Create the button grid
        GridView grid = new GridView(program.getContext());
        // AUTO_FIT with NO_STRETCH fits as many gridButtonWidth columns as the width allows. Since
        // gridButtonWidth is a quarter of the padded width, that is normally four.
        grid.setGravity(Gravity.CENTER_HORIZONTAL);
        grid.setFocusable(false);
        grid.setPadding(pad, 0, 0, 0);
        grid.setColumnWidth(gridButtonWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(GridView.AUTO_FIT);
        
        // Set the adapter for the grid
        try
        {
            // If the adapter cannot be created, the grid is left without one and the screen still
            // opens with no tender buttons.
            grid.setAdapter(new TenderAdapter(program.getContext(), tenderCodes));
        }
        catch (Exception e)
        {
            e.getMessage();
        }

        // Cancel button
        Button cancelButton = new Button(program.getContext());
        // The cancel button closes the dialog without adding a tender. Its id is a fixed 7000.
        cancelButton.setId(7000);
        cancelButton.setBackground(cancelButtonDrawable);
        cancelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
        cancelButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Dismissing here leaves the order's tenders untouched.
            	dismiss();
            }
        });
        
        // Add the components to the main linear layout
        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(viewWide * 8, row * 2);
        mParams1.setMargins(0, row / 2, 0, 0);
        mParams1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(promptTextView, mParams1);
        
        // The grid gets whatever height the other rows leave. The prompt takes row*2 plus a row/2
        // top margin, and the cancel button takes its height plus a row bottom margin. For
        // example, viewHigh 1600 gives row 100 and cancelButtonHeight 200, so the grid height is
        // 1600 - 300 - 50 - 200 = 1050.
        LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (row / 2) - cancelButtonHeight);
        mParams2.gravity = Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(grid, mParams2);

        LinearLayout.LayoutParams mParams3 = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
        mParams3.gravity = Gravity.BOTTOM;
        // The bottom margin of one row keeps the cancel button off the lower edge. It is part of
        // the 3.5 rows subtracted from the grid height.
        mParams3.setMargins(pad, 0, 0, row);        
        mainLayout.addView(cancelButton, mParams3);

        // Show the main linear layout
        LinearLayout.LayoutParams mParams4 = new LinearLayout.LayoutParams(viewWide, viewHigh);
        mParams4.setMargins(0, 0, 0, 0);
        mParams4.gravity = Gravity.TOP;
        layout.addView(mainLayout, mParams4);
        
        // Request the layout to inforce all the components
        layout.requestLayout();
    }
    
    /****************************************************************************************************************************************************/
    // name: initialize()
    // desc: Initializes the screen metrics
    /****************************************************************************************************************************************************/

    @Override
    public void initialize(Hashtable localHash)
    {
        // Top, Left, Width and Height are read as integer percentages of the device screen. When
        // the hash is null all four stay zero, so every view size becomes zero.
        int top = 0;
        int left = 0;
        int wide = 0;
        int high = 0;
        String s = null;
        
        // Initialize the form                                                    
        if (localHash != null)
        {
            s = (String) localHash.get("Top");
            // A non-numeric entry makes parseInt throw NumberFormatException. A missing or empty
            // entry counts as zero.
            top = (s != null && s.length() > 0) ? Integer.parseInt(s) : 0;
            
            s = (String) localHash.get("Left");
            left = (s != null && s.length() > 0) ? Integer.parseInt(s) : 0;
        
            s = (String) localHash.get("Width");
            wide = (s != null && s.length() > 0) ? Integer.parseInt(s) : 0;
            
            s = (String) localHash.get("Height");
            high = (s != null && s.length() > 0) ? Integer.parseInt(s) : 0;
            
            // The Orientation entry must be present, because compareToIgnoreCase is called on it
            // directly.
            s = (String) localHash.get("Orientation");
            
            // Set the orientation of the screen
            if (s.compareToIgnoreCase("Landscape") == 0)
            {
                // Landscape
                portrait = false;
            }    
            
            // Get the font information
            Font headingFont = program.getFont("NORMAL", "OTHER_TENDER_HEADING");   
            Font buttonFont = program.getFont("NORMAL", "OTHER_TENDER_BUTTONS");   
            program.getFont("BOLD", "OTHER_TENDER_BUTTONS");   
                
            // Save the font information
            headingFontSize = (int)headingFont.size;
            // The casts drop any fractional font size. For example, 20.5 becomes 20.
            buttonFontSize  = (int)buttonFont.size;
            typeface        = buttonFont.typeface;
            
            // Get the text colors
            buttonTextColor = program.getTextColor("OTHER_TENDER_BUTTONS");
            headingTextColor = program.getTextColor("OTHER_TENDER_HEADING");

            // Which tender codes are check tenders
            s = (String) localHash.get("CheckTenderCodes");
            // Entries are split on ';'. For example, "CK;CC" gives two slots. The array is
            // allocated here, before loadTenderCodes fills it, so this order must be kept.
            if (s != null && s.length() > 0)
            {
                // Split apart the entry
                checkTenderCodeParameters = s.split(";");
                
                // Allocate the check tender code array
                checkTenderCodes = new TenderCode[checkTenderCodeParameters.length];
            }
            
            // Load the tender codes
            loadTenderCodes();
        }
                
        // Get the screen dimensions
        Point displaySize = program.getDeviceScreenSize(portrait, true);
        // The screen size is taken for the orientation parsed above. That is why Orientation is
        // read before this point.
        int sw = displaySize.x;
        int sh = displaySize.y;
        
        // Scalled the dimensions for this device
        viewWide = Math.round(((wide * sw) / 100));    
        viewHigh = Math.round(((high * sh) / 100)); 
        viewTop = Math.round(((top * sh) / 100)); 
        viewLeft = Math.round(((left * sw) / 100));         
        
        // Save the row height
        row = (viewHigh / 16);

        // Calculate the button widths and heights
        gridButtonWidth = ((viewWide - (pad * 2)) / 4);
        // Example with viewWide 1000 and pad 16: the button width is 968/4 = 242, the height is
        // 60*3 = 180 (a 4:3 ratio from the truncated quarter), and the line height is 36.
        gridButtonHeight = ((gridButtonWidth / 4) * 3);
        buttonLineHeight = (gridButtonHeight / 5); 
        cancelButtonWidth = (viewWide / 4);
        // (row/2)*4 is about two rows but truncates first. For example, a row of 101 gives 50*4 =
        // 200.
        cancelButtonHeight = ((row / 2) * 4);
        
        // Get the various button drawables        
        tenderButtonDrawable = program.getGraphicImage("OTHER_TENDER_BUTTON", gridButtonWidth, gridButtonHeight, "");
        // Derived from the normal tender image, so both share the grid button size.
        tenderButtonDrawablePressed = program.getPressedStateImage("", tenderButtonDrawable, false);       
        cancelButtonDrawable = program.getGraphicImage("OTHER_TENDER_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight, "");       
    }

    /****************************************************************************************************************************************************/
    // name: setTenderSelected()
    // desc: Saves the selected tender and shows the number pad to enter the tender amount
    /****************************************************************************************************************************************************/
    
    public void setTenderSelected(TenderCode tc)
    {
        // Create the object
        final NumberPadDialogGP numberPad = new NumberPadDialogGP(program);
        
        // Save the current selected tender
        selectedTenderCode = tc;
        
        // Deposit amount cannot be greater than the balance
        if (tc.tenderType.compareToIgnoreCase("Y") == 0)
        {
            // Get the current order
            Order order = program.getCurrentOrder();
            
            // Use the account balance
            if (order != null && order.customer != null && order.customer.balance > 0.0)
            {
                // Save it
                balance = order.customer.balance;
            }
        }
                        
        // Build the screen       
        if (portrait)
        {
            // Use an automatic size and placement
            numberPad.buildScreen(15, 3, 90, 65, portrait, program.getLiteral("Tender Amount"), program.getLiteral("amount"), false);
        }
        else
        {
            // Fixed
            numberPad.buildScreen(15, 30, 40, 70, portrait, program.getLiteral("Tender Amount"), program.getLiteral("amount"), false);
        }
        
        // Set the action to be performed
        numberPad.acceptButton.setOnClickListener(new View.OnClickListener()
        {
            // Runs when the number pad's accept button is pressed. It decides between the check
            // information screen and direct processing.
            @Override
            public void onClick(View v) 
            {              
                // n stays zero if the text cannot be parsed. Zero is then passed to
                // processTenderSelected, which rejects it unless the balance is already zero.
                double n = 0.0d;
                
                // Get the amount entered
                String resultText = numberPad.amount.getText().toString();
                
                // Convert it to a dollar amount
                try
                {
                    // Create a regional decimal formatter
                    RegionalDecimalFormat df = new RegionalDecimalFormat("#.##");
                    
                    // Convert using the regional text decimal point 
                    n = df.convertRegionalTextToDecimal(df,  resultText);
                }
                catch (NumberFormatException e)
                {
                }

                // Is this a check tender?
                if (!isCheckTenderCode(selectedTenderCode) || n == 0.0d)
                {
                    // Process it                    
                    processTenderSelected(n);    
                }
                else
                {
                    // Save the amount entered as the new sales balance
                    balance = n;
                    
                    // Show the check information screen
                    program.showCheckInformationScreen(balance, selectedTenderCode);
                }
                
                // Close the dialog
                numberPad.dismiss();
            }
        });
  
        // Show it
        numberPad.showScreen(balance);
    }

    /****************************************************************************************************************************************************/
    // name: processTenderSelected()
    // desc: Validates the entered amount and adds the tender for the selected tender code
    /****************************************************************************************************************************************************/
    
    public void processTenderSelected(double n)
    {
        // Tendering against the SNAP amounts?
        if (selectedTenderCode.tenderType.equalsIgnoreCase("F"))
        {
            // Comparing current order sales
            double t = Math.round((program.getCurrentOrder().snapTaxable + program.getCurrentOrder().snapNontaxable - program.getCurrentOrder().snapTendered) * 100) / 100.00d;
         
            // If its negative adding a refund amount is not allowed
            if ((t < -.001d && (n > .001d || n < t)) || (t > .001d && (n < -.001d || n > t)))
            {
                // Do not persist
                setTenderSelected(selectedTenderCode);
                
                // Invalid entry
                Toast toast = null;
                            
                // Display it for a second
                toast = Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG);
                
                // Display the toast 
                toast.show();   
                
                // It's all over
                return;   
            }
        }
        
        // Reverse sign on payment on account tenders
        if (selectedTenderCode.tenderType.equalsIgnoreCase("Y"))
        {
            // Negate the $ amount
            n = (n * -1.0d);
        }
        
        // Has the balance already been tendered?
        if (!selectedTenderCode.tenderType.equalsIgnoreCase("Y") && balance > -0.0001 && balance < 0.0001) 
        {
            // Let the program know tendering is complete
            program.tenderAdded(false);
        }
        else
        {
            // Invalid entry?
            if (n > -0.0001 && n < 0.0001)
            {
                // Invalid entry
                Toast toast = null;
                            
                // Display it for a second
                toast = Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG);
                
                // Display the toast 
                toast.show();   
                
                // Done            
                return;
            }

            // Over max change?
            if (!selectedTenderCode.tenderType.equalsIgnoreCase("S") && program.overMaxChange(selectedTenderCode, n))
            {
                // Warn customer
                program.warnOverMaxChange();
                // Over the maximum change, nothing is added, and the screen is neither dismissed
                // nor the primary tab restored. Tender type S skips this check.
                return;
            }

            // add tender to order and redisplay screen
            if (selectedTenderCode.tenderType.equalsIgnoreCase("A") && (n < -0.0001d || n > 0.0001d))
            {
                // Account tender: check the customer's credit limit
                program.checkCreditLimit(selectedTenderCode, n, false);            
            }
            else if (selectedTenderCode.tenderType.equalsIgnoreCase("Y") && (n < -0.0001d || n > 0.0001d))
            {   
                // Payment on account tender
                program.addTender(selectedTenderCode, n);
            }
            else if (selectedTenderCode.tenderType.equalsIgnoreCase("L") && (n < -0.0001d || n > 0.0001d))
            {
                // Process pay with como budget
                program.processPayWithComoBudget(selectedTenderCode, n);
            }
            else if (checkTenderCodes != null)
            {
                // Is this a check tender code
                for (int i = 0, count = checkTenderCodes.length; i < count; i++)
                {
                   // Configured check codes open the check information screen with the entered
                   // amount instead of adding the tender here.
                   if (checkTenderCodes[i].code.equalsIgnoreCase(selectedTenderCode.code))
                   {
                       // Call program to show check information screen
                       program.showCheckInformationScreen(n, selectedTenderCode);
                       
                       // Show the tabs (restore)
                       program.showPrimaryTab();
                       
                       // Close
                       dismiss();
                       
                       // Done
                       return;
                   }
                }
                
                // Add the tender
                program.addTender(selectedTenderCode, n);
            }
            else 
            {
                // Add the tender
                program.addTender(selectedTenderCode, n);
            }
        }

        // Show the tabs (restore)
        program.showPrimaryTab();
        
        // Done
        dismiss();
    }

    /****************************************************************************************************************************************************/
    // name: onCreate()
    // desc: onCreate override repositions layout window in client coordinate system
    /****************************************************************************************************************************************************/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The window is placed at the scaled view origin, moved up by pad and widened and
        // heightened by pad on each side. For example, viewWide 1000 with pad 16 gives a window
        // 1032 wide.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide + pad * 2;
        params.height = viewHigh + pad * 2;
        // TOP|LEFT gravity makes params.x and params.y offsets from the top-left corner of the
        // screen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1;
        params.verticalWeight = 1;
        this.getWindow().setAttributes(params);
        // The attributes are set before the base onCreate so that the first layout already uses
        // this size and position.
        super.onCreate(savedInstanceState);
    }
    
    /****************************************************************************************************************************************************/
    // name: TenderAdapter class
    /****************************************************************************************************************************************************/
    
    public class TenderAdapter extends BaseAdapter
    {        
        // Decimal formatter
        DecimalFormat decimal = null;
        
        // This context handle
        private Context context;
        
        // The tender code list
        private ArrayList tenderCodeList;
        
        /****************************************************************************************************************************************************/
        // name: TenderAdapter()
        // desc: Constructor
        /****************************************************************************************************************************************************/
        
        public TenderAdapter(Context context, ArrayList tenderCodeList)
        {       
          // Save the context handle and tender code list
          this.context = context;
          // The list is kept by reference, so the button count follows the list passed in.
          this.tenderCodeList = tenderCodeList;
        }
    
        /****************************************************************************************************************************************************/
        // name: getCount()
        // desc: Returns the number of tender buttons
        /****************************************************************************************************************************************************/

        @Override
        public int getCount() 
        {
            // Get the count of button items
            return (tenderCodeList == null) ? 0 : tenderCodeList.size();
        }
    
        /****************************************************************************************************************************************************/
        // name: getItem()
        // desc: No item objects are provided
        /****************************************************************************************************************************************************/

        @Override
        public Object getItem(int position) 
        {
            // Items are not exposed through the adapter. Each button carries its own tender code
            // instead.
            return null;
        }
        
        /****************************************************************************************************************************************************/
        // name: getItemId()
        // desc: No item ids are provided
        /****************************************************************************************************************************************************/

        @Override
        public long getItemId(int position) 
        {
            // Every position reports id zero, so item ids cannot tell buttons apart.
            return 0;
        }
        
        /****************************************************************************************************************************************************/
        // name: tenderSelected()
        // desc: Handles a tender button selection and hides this screen
        /****************************************************************************************************************************************************/

        public void tenderSelected(View view)
        {
            // Only if this is a tender button
            if (view.getClass() == TenderButton.class)
            {
                // Save the tender information
                setTenderSelected(((TenderButton)view).thisTenderCode);
            }
            
            // Hide this screen
            hide();
        }
            
        /****************************************************************************************************************************************************/
        // name: getView()
        // desc: Builds the tender button for the given position
        /****************************************************************************************************************************************************/
                
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // Get the tendercode
            TenderCode tc = (TenderCode) tenderCodes.get(position);
            
            // Create the tender button
            TenderButton verticalLayout = new TenderButton(TenderScreenGP.this.program.getContext(), tc);
            
            // Display as a vertical list
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            
            // Set the dimensions
            verticalLayout.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
        
            // Set the padding on the tender button
            verticalLayout.setPadding(5, 5, 5, 5);
            
            // Get the current order
            Order order = program.getCurrentOrder();
                     
            // Disable the payment on account tender if there is no customer assigned
            if (tc.tenderType.equalsIgnoreCase("Y"))
            {
                // Is there a customer
                if (order != null && order.customer == null)
                {
                    // Disable the tender option
                    verticalLayout.setEnabled(false);
                }
                else
                {
                    // Enable the option
                    verticalLayout.setEnabled(true);
                }
            }
            
            else
            if (tc.tenderType.equalsIgnoreCase("A"))
            {
                // Is there a customer and no payment on account yet
                if (order.customer == null || TenderScreenGP.this.hasPaymentOnAccountTender())
                {
                    // Disable the tender option where there is no customer defined or a payment on account was already made
                    verticalLayout.setEnabled(false);
                }
                else
                {
                    // Enable the option
                    verticalLayout.setEnabled(true);
                }
            }
            
            else
            {
                // Enable the option
                verticalLayout.setEnabled(true);
            }
            
            // Set the background and pressed state drawables for the button
            if (verticalLayout.isEnabled())
            {
                // Use the default button
                verticalLayout.setBackground(tenderButtonDrawable);
            }
            else
            {
                // Use the disabled
                verticalLayout.setBackground(tenderButtonDrawablePressed);
            }
        
            // Do not take the focus
            verticalLayout.setFocusable(false);
            
            // Make the button do something when its clicked
            verticalLayout.setOnClickListener(new View.OnClickListener() 
            {
                // Each button gets its own listener that refers to that button.
                @Override
                public void onClick(View v) 
                {                    
                    // Clicks on a disabled button, such as account tenders without a customer, do
                    // nothing.
                    if (verticalLayout.isEnabled())
                    {
                        // Opens the number pad for this button's tender code and then hides this
                        // screen.
                        tenderSelected(v); 
                    }
                }
            });
        
            // Add the layout parameters
            LinearLayout.LayoutParams params = null;
            
            // Create the parameters
            if (portrait)
            {
                // What is it
                params = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), LinearLayout.LayoutParams.WRAP_CONTENT);
                
                // Set the margins
                params.setMargins(0, 0, 0, 0);
                
                // Set the gravity
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            else
            {
                // What is it
                params = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight * 3);
                
                // Set the margins
                params.setMargins(0, buttonLineHeight - 2, 0, buttonLineHeight);
                
                // Set the gravity
                params.gravity = Gravity.LEFT | Gravity.TOP;
            }
            
            // Get the tender name
            TextView text = new TextView(this.context);
            // Ampersands are removed from the display text before it is shown.
            text.setText(stripAmp(tc.displayText));
            text.setTextSize(buttonFontSize);
            text.setTextColor(buttonTextColor);
            text.setTypeface(typeface);
            
            if (portrait)
            {
                text.setPadding(0, 0, 0, 0);
                text.setGravity(Gravity.CENTER_VERTICAL);
            }
            else
            {
                // In landscape the label is indented by an eighth of the button width, matching
                // the eighth cut from its width. For example, a 242-pixel button gives a 30-pixel
                // indent and a 212-pixel label.
                text.setPadding((gridButtonWidth / 8), 0, 0, 0);
                text.setGravity(Gravity.TOP);
            }

            // Allow multiple lines and ellipsis for wrap option
            text.setSingleLine(false);
            // Multi-line text is allowed, and any text that does not fit the label height ends in
            // an ellipsis.
            text.setEllipsize(TextUtils.TruncateAt.END);
            
            // Set the labels
            verticalLayout.addView(text, params);
        
            // Return the view
            return verticalLayout;
        }      
    }
    
    /****************************************************************************************************************************************************/
    // name: TenderButton class
    /****************************************************************************************************************************************************/   
    
    public class TenderButton extends LinearLayout
    {        
        /**
         * The tender code this button stands for. tenderSelected reads it to open the number pad.
         */
        public TenderCode thisTenderCode = null;
        
        /**
         * Holds the context passed to the constructor.
         */
        Context program = null;
        
        /****************************************************************************************************************************************************/
        // name: TenderButton()
        /****************************************************************************************************************************************************/        
        
        public TenderButton(Context context)
        {
            // No tender code is set by this constructor, so thisTenderCode stays null.
            super(context);
            
            // Save the context
            program = context;
        }
        
        /****************************************************************************************************************************************************/
        // name: TenderButton()
        /****************************************************************************************************************************************************/        

        public TenderButton(Context context, TenderCode tc)
        {
            // Keeps the tender code with the button view so a click can pass it on.
            super(context);
            
            // Save the context
            program = context;
            
            // Save the tender code
            thisTenderCode = tc;
        }
    }
}
