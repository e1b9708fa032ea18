/*
 * Collects the amount for a card payment on an on-screen number pad, then starts the card
 * transaction on a terminal. initialize turns percentage placement properties into a pixel frame
 * and reads the tender options. showScreen records the balance and card details, rebuilds every
 * view through buildScreen, fills and selects the amount field, shows the dialog and may start the
 * service-fee prompts. The digit buttons send synthetic key events that end up in the focused
 * amount field. The accept button parses and checks that amount, adjusts the service fee, picks
 * the transaction kind and terminal, and hands everything to program.startTriPOSEMVTransaction.
 * balance, originalBalance, serviceFee, originalServiceFee, addServiceFee, isPreAuth and token are
 * shared by these steps, so initialize must run before showScreen.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.Order;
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
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.CheckBox;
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

public class TriPOSEMVCardTenderScreenGP extends Dialog implements CardTenderingScreen
{
	int textColor;
	
	AccuPOSCore program = null;
	
	RelativeLayout	      padLayout = null;
	RelativeLayout	      numberPad = null;
	FrameLayout	          main = null;
	LinearLayout	      mainLayout = null;
	LinearLayout          editMain = null;
	LinearLayout          editLayout = null;
	TextView              headerRight = null;
	/**
	 * Replaced by a new EditText each time buildScreen runs, so a reference taken before the
	 * latest showScreen points at a view that is no longer on screen.
	 */
	public EditText 	  amountEdit = null;
	public Button         acceptButton = null;
	TextView              serviceFeeTextView = null;
	TerminalDropDown      terminalDropDown = null;
	CheckBox              cardOnFileCheckBox = null;
	
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	
	/**
	 * Dialog frame in pixels, derived in initialize as percentages of the device screen. onCreate
	 * uses it to place the window, and buildScreen uses it to size the grid.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Margin in pixels around the frame. onCreate widens and heightens the window by twice this
	 * value and lifts it by this value, and buildScreen adds twice this value before dividing the
	 * frame into grid cells.
	 */
	int pad = 16;
	
	/**
	 * Grid sizes computed in buildScreen. The TerminalDropDown constructor reads row and
	 * labelTextSize, so the dropdown has to be created after buildScreen sets them, which is the
	 * order buildScreen uses.
	 */
	int editRow = 0;
	int row = 0;
	int column = 0;
	int buttonWide = 0;
	
	boolean portrait = true;
	/**
	 * Amount due as passed to showScreen, or as replaced by setServiceFee. The text watcher
	 * compares the typed amount with it, and the clear gesture checks its sign to choose between
	 * -0.00 and 0.00.
	 */
	double balance = 0.0;
	String cardData = "";
	DecimalFormat decimal = null;
	boolean gratuity = false;
	boolean confirmAmount = false;
	boolean showSuggestedTips = false;
	Vector  suggestedTipAmounts = null;
	TenderCode primaryCashCode = null;
	TenderCode tenderCode = null;
	POSDataContainer tenderCodes = null;
	int labelTextSize = 0;
    Typeface labelTypeface = null;
    String triPOSTerminal = null;
    /**
     * Terminal picked in the dropdown at the last accepted tender, starting as an empty string.
     * buildScreen preselects it in a new dropdown, and getTriPOSTerminal falls back to it when no
     * fixed terminal is configured.
     */
    String lastUsedTerminal = "";
    ArrayList terminalList = null;
    boolean isPreAuth = false;
    boolean preAuthorizeOrders = false;
    /**
     * Minimum amount shown when pre-authorizing. initialize can override it from PreAuthAmount,
     * and a value that fails to parse puts it back to 50.00.
     */
    double preAuthAmount = 50.00;
    double serviceFee = 0.0;
    /**
     * Balance captured by showScreen and left alone by setServiceFee. The accept button rejects
     * any amount above it unless the screen is pre-authorizing.
     */
    double originalBalance = 0.0;
    /**
     * Fee already on the order when setServiceFee ran. The accept button compares the recalculated
     * fee against this value to decide whether the order must be updated.
     */
    double originalServiceFee = 0.0;
    /**
     * Stored card token from showScreen. An empty value means no card on file, and in that case
     * the accept button may replace it with the **OBTAIN_TOKEN** marker.
     */
    String token = "";
    String cardLogo = "";
    String expiryMonth = "";
    String expiryYear = "";
    String networkId = "";
    Drawable checkBoxUnCheckedDrawable = null;
    Drawable checkBoxCheckedDrawable = null;
    
    /**
     * Set to true only by setServiceFee. The No answer in askAddServiceFee and each showScreen
     * clear it, and while it is false the accept button sends a zero fee.
     */
    boolean addServiceFee = false;
    
    boolean enableGiftCardSwipe = true;

	/**
	 * Only prepares a transparent, untitled window; no views exist until buildScreen runs from
	 * showScreen. The two-part pattern keeps two decimals with no grouping and puts a minus sign
	 * on negatives, so 1234.5 shows as 1234.50 and -3 as -3.00.
	 */
	public TriPOSEMVCardTenderScreenGP(AccuPOSCore program)
	{
		super(program.getContext());
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		this.program = program; 
		
		//this is how we will declare our decimal representation
		decimal = new DecimalFormat("####0.00;-####0.00");
	}

	/**
	 * Arms pre-authorization for the next showScreen. onBackPressed, the accept button and
	 * showScreen (when pre-authorization is not configured) all clear the flag again, so it covers
	 * at most one tender.
	 */
	public void setPreAuth()
	{
		this.isPreAuth = true;
	}
	public boolean isPreAuthorizeOrders()
	{
		return( this.preAuthorizeOrders );
	}
	
	/**
	 * Acts only when service fees are in use, the fee label already exists (after buildScreen) and
	 * the screen is not pre-authorizing. The balance passed in includes the fee, so the field
	 * shows the amount without it: a balance of 103.00 with a fee of 3.00 shows 100.00, and the
	 * label reads With 3.00 Service Fee: 103.00.
	 */
	public void setServiceFee( double serviceFee, double balance )
	{
		if ( this.program.isUsingServiceFees() == true) 
		{
			if ( serviceFeeTextView != null )
			{
				if (this.isPreAuth == false)
				{
					this.addServiceFee = true;
					this.serviceFee = serviceFee;
					this.originalServiceFee = serviceFee;
					this.balance = balance; 
					String tendered = decimal.format(this.balance - serviceFee);
					String strBalance = decimal.format(this.balance);
					String strServiceFee = decimal.format(serviceFee);
					if ( this.amountEdit != null )
					{
						this.amountEdit.setText(tendered);
					}
					this.serviceFeeTextView.setText( program.getLiteral("With") + " " + strServiceFee + " " +
							program.getLiteral("Service Fee:") + " " + strBalance );
				}
			}
		}
		this.amountEdit.requestFocus();
		this.amountEdit.selectAll();
	}
	
	/**
	 * Caches the program's tender list and picks the type P entry, compared ignoring case, as
	 * primaryCashCode. The loop does not stop at a match, so the last such entry wins. A null list
	 * returns early and leaves primaryCashCode unchanged.
	 */
	public void loadTenderCodes()
	{
		POSDataContainer tenderCodes = program.getTenderCodes();
		this.tenderCodes = tenderCodes;
		if ( tenderCodes == null ) return;
		int count = tenderCodes.size();
		TenderCode tempTenderCode = null;
		for ( int i = 0; i < count; i++ )
		{
			tempTenderCode = (TenderCode) tenderCodes.get(i);
			if ( tempTenderCode.tenderType.compareToIgnoreCase("P") == 0 )
			{
				primaryCashCode = tempTenderCode;
			}
		}
	}
	
	/**
	 * Always leaves terminalList as a new list, empty when the program has no terminals, so the
	 * dropdown never receives null from this path.
	 */
	public void loadTriPOSTerminals()
	{
		Vector terminals = program.getTriPOSTerminals();
		terminalList = new ArrayList();
		if ( terminals != null )
		{
			if ( terminals.size() > 0 )
			{
				terminalList.addAll(terminals);
			}
		}
	}
	
	/**
	 * Returns the fixed terminal from the TerminalName property when it is non-empty. Otherwise it
	 * returns the last dropdown choice, which is an empty string until a tender has been accepted.
	 */
	public String getTriPOSTerminal()
	{
	    if ( this.triPOSTerminal != null )
	    {
	        if ( this.triPOSTerminal.isEmpty() == false )
	            return( this.triPOSTerminal );
	    }
        return( lastUsedTerminal );
	}
	
	public boolean enableGiftCardSwipe()
    {
        return( enableGiftCardSwipe );
    }
    
	/**
	 * Runs when show() first creates the dialog. With TOP|LEFT gravity, x and y are offsets from
	 * the top-left corner of the screen, so viewTop 100 with the 16-pixel pad gives y = 84, and a
	 * 600-pixel frame becomes a 632-pixel-wide window.
	 */
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		DisplayMetrics metrics = new DisplayMetrics();			    	
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = viewLeft;
		lp.y = viewTop - pad;
		lp.width = viewWide + (pad * 2);
		lp.height = viewHigh + (pad * 2);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.horizontalWeight = 1;
		lp.verticalWeight = 1;
		
		getWindow().setAttributes(lp);
		
		WindowManager.LayoutParams lp1 = getWindow().getAttributes();
	}	
	
	/**
	 * Runs once the window is attached and the views exist, so the amount text is focused and
	 * fully selected; the first digit typed then replaces it instead of being appended.
	 */
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		if ( amountEdit != null )
		{
			amountEdit.requestFocus();
			amountEdit.selectAll();
		}
	}
	
	/**
	 * Reads string properties, and a missing key keeps the current value or 0 for the placement
	 * numbers. Top, Left, Width and Height must be whole numbers: Integer.parseInt throws a
	 * NumberFormatException for other text, and nothing here catches it. The frame is computed
	 * even when the table is null, which gives a zero-sized frame at the origin.
	 */
	public void initialize( Hashtable screenProperties )
	{
		String temp = "";
		int top = 0;
		int left = 0;
		int width = 0;
		int height = 0;
		if ( screenProperties != null )
		{
			temp = (String) screenProperties.get("Top");
			if ( temp == null ) temp = "";
			if ( temp.length() > 0 ) top = Integer.parseInt(temp);
			temp = "";
			
			temp = (String) screenProperties.get("Left");
			if ( temp == null ) temp = "";
			if ( temp.length() > 0 ) left = Integer.parseInt(temp);
			temp = "";
			
			temp = (String) screenProperties.get("Width");
			if ( temp == null ) temp = "";
			if ( temp.length() > 0 ) width = Integer.parseInt(temp);
			temp = "";
			
			temp = (String) screenProperties.get("Height");
			if ( temp == null ) temp = "";
			if ( temp.length() > 0 ) height = Integer.parseInt(temp);
			temp = "";
			
			temp = (String) screenProperties.get("Orientation");
			if ( temp == null ) temp = "";
			
			// Only the word Landscape, in any case, switches to landscape; any other value leaves
			// portrait unchanged.
			if ( 0 == temp.compareToIgnoreCase("Landscape") )
			{
				this.portrait = false;
			}
			
		  	temp = "";
		    temp = (String) screenProperties.get("TerminalName");
		    if ( temp == null ) temp = "";
		    
		    try 
		    {
                if ( temp.isEmpty() == false )
                {
                    this.triPOSTerminal = temp;
                }
            } 
		    catch (Exception e) 
		    {
		        this.triPOSTerminal = null;
            }
		    
            // The terminal list is loaded only when no fixed terminal is named, because
            // buildScreen shows the dropdown only in that case.
            if ( temp.isEmpty() == true )
            {
                loadTriPOSTerminals();
            }

		    temp = "";
		    temp = (String) screenProperties.get("Gratuity");
		    if ( temp == null ) temp = "";
		    
		    try
		    {
		        if ( temp.isEmpty() == false )
		        {
		            // Boolean.parseBoolean returns true only for the text true, in any case, so a
		            // value such as yes or 1 turns gratuity off rather than failing.
		            this.gratuity = Boolean.parseBoolean( temp );
		        }
		    }
		    catch (Exception e)
		    {
		        this.gratuity = false; 
		    }
		    
		    temp = "";
            temp = (String) screenProperties.get("ConfirmAmount");
            if ( temp == null ) temp = "";
            
            try 
            {
                if ( temp.isEmpty() == false )
                {
                    this.confirmAmount = Boolean.parseBoolean( temp );
                }
            } 
            catch (Exception e) 
            {
                this.confirmAmount = false;
            }
		    
		    // Builds a fresh list on each call. Up to three tip values are kept as strings in
		    // property order, and empty ones are skipped, so setting only TipPercent1 and
		    // TipPercent3 yields a two-entry list.
		    this.suggestedTipAmounts = new Vector();
		    
            temp = "";
            temp = (String) screenProperties.get("TipPercent1");
            if ( temp == null ) temp = "";
            if ( temp.length() > 0 )
            {
                this.suggestedTipAmounts.add(temp);
            }
            
            temp = "";
            temp = (String) screenProperties.get("TipPercent2");
            if ( temp == null ) temp = "";
            if ( temp.length() > 0 )
            {
                this.suggestedTipAmounts.add(temp);
            }
            
            temp = "";
            temp = (String) screenProperties.get("TipPercent3");
            if ( temp == null ) temp = "";
            if ( temp.length() > 0 )
            {
                this.suggestedTipAmounts.add(temp);
            }
            
            temp = "";
            temp = (String) screenProperties.get("PreAuthAmount");
            if ( temp == null ) temp = "";
            // A missing or empty value keeps the current amount (50.00 by default); text that
            // Double.valueOf cannot parse resets it to 50.00.
            if ( temp.isEmpty() == false )
            {
                try
                {
                    this.preAuthAmount = Double.valueOf(temp);
                }
                catch (Exception e)
                {
                    this.preAuthAmount = 50.00; 
                }
            }
		    
            temp = "";
            temp = (String) screenProperties.get("PreAuthorizeOrders");
            if ( temp == null ) temp = "";
            if ( temp.isEmpty() == false )
            {
                // Only the text TRUE, in any case, turns this on. No value here turns it back off
                // once it is set.
                if ( temp.equalsIgnoreCase("TRUE") == true )
                {
                    this.preAuthorizeOrders = true;
                }
            }
            
            temp = "";
            temp = (String) screenProperties.get("EnableGiftCardSwipe");
            if ( temp == null ) temp = "";
            try
            {
                if ( temp.isEmpty() == false )
                {
                    // parseBoolean makes any non-empty value other than true disable gift card
                    // swipes; an empty value leaves the default of true.
                    this.enableGiftCardSwipe = Boolean.parseBoolean( temp );
                }
            }
            catch (Exception e)
            {
                this.enableGiftCardSwipe = false; 
            }
		}
		
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		
		int deviceWidth = screenSize.x;
		int deviceHeight = screenSize.y;
		
		// The product is divided as integers before Math.round sees it, so the fraction is
		// dropped: Width 33 on a 1001-pixel-wide screen gives 33033 / 100 = 330, not 330.33.
		viewWide = Math.round((width * deviceWidth) / 100);
		viewHigh = Math.round((height * deviceHeight) / 100);
		viewTop = Math.round((top * deviceHeight) / 100);
		viewLeft = Math.round((left * deviceWidth) / 100);	
		
		this.checkBoxUnCheckedDrawable = this.program.getGraphicImage("CHECKBOX_UNCHECKED_WHITE", 0, 0, "");
		this.checkBoxCheckedDrawable = this.program.getGraphicImage("CHECKBOX_CHECKED_WHITE", 0, 0, "");
		
	}
	
	/**
	 * The No button clears addServiceFee and blanks the fee label, so the accept button sends a
	 * zero fee. The Yes button passes the fee recorded by setServiceFee back to
	 * program.checkAddServiceFee. Both buttons close the confirmation dialog.
	 */
	public void askAddServiceFee()
	{
		final ConfirmationDialogGP confirmationDialog = new ConfirmationDialogGP(program);
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				addServiceFee = false;
				confirmationDialog.dismiss();
				serviceFeeTextView.setText("");
			}						
		};
		
		View.OnClickListener listener1 = new View.OnClickListener()
		{
			public void onClick(View v)
			{							
				program.checkAddServiceFee(originalServiceFee);
		    	confirmationDialog.dismiss();
			}						
		};
		
	  	String message = program.getLiteral("Select No if this is a Debit card");
		confirmationDialog.showScreen(program.getLiteral("Add Service Fee to Order?"), message, 
				       			      program.getLiteral("No"), program.getLiteral("Yes"), listener, listener1);
	}
	
	/**
	 * Plain tender with no stored card: token, logo, expiry and network id are all empty, so the
	 * accept button treats the card as not on file.
	 */
	public void showScreen( double balance, String cardData )
	{
		this.showScreen(balance, cardData, "", "", "", "", "");
	}
	
	/**
	 * Resets the per-tender fee state before anything else, so a fee left from an earlier tender
	 * cannot carry over. originalBalance is taken from the balance passed in, before any
	 * pre-authorization minimum is applied.
	 */
	public void showScreen( double balance, String cardData, String token, String cardLogo, String expiryMonth, String expiryYear, String networkId )
	{
		this.balance = balance;
		this.cardData = cardData;
		this.token = token;
		this.cardLogo = cardLogo;
		this.expiryMonth = expiryMonth;
		this.expiryYear = expiryYear;
		this.networkId = networkId;
		this.serviceFee = 0.0;
		this.originalServiceFee = 0.0;
		this.originalBalance = balance;
		this.addServiceFee = false;
		
		// The program's orientation is switched to match the Orientation property before the views
		// are built; onBackPressed restores it through program.reorient.
		if ( portrait == true )
		{
			program.setPortrait();
		}
		else
		{
			program.setLandscape();
		}
		
		// Only the local parameter is raised, so the field shows the larger pre-authorization
		// amount while this.balance and originalBalance keep the real amount due. For example, a
		// balance of 12.00 with a minimum of 50.00 shows 50.00.
		if ( this.isPreAuth == true )
		{
		    if ( this.preAuthAmount > balance )
		    {
		        balance = this.preAuthAmount;
		    }
		}
		
		String tender = decimal.format(balance);
		
		// Must come before any use of headerRight or amountEdit, because buildScreen replaces
		// those views with new ones.
		this.buildScreen();
		
		// When pre-authorization is requested but not configured, a message is shown, the mode is
		// cleared and the method returns before show(), so the dialog does not appear.
		if ( ( this.preAuthorizeOrders == false ) && ( this.isPreAuth == true ) )
		{
		    String title = program.getLiteral("Pre Authorize Orders Not Configured");
		    String message = program.getLiteral("AccuServer is not configured to process credit card") + "\r\n";
		    message += program.getLiteral("pre authorizations.") + "\r\n";
		    message += program.getLiteral("Please contact AccuPOS support.");
		    program.showMessageDialog(title, message, program.getLiteral("OK"), 18, 0 );
		    this.isPreAuth = false;
		    return;
		}
		
		// The card data is compared against the literals EBTCARD and EBTCASH, ignoring case.
		// Either one skips the service-fee prompts below and also selects the header text.
		boolean usingEBTCards = false;
		if ( (cardData.compareToIgnoreCase("EBTCARD") == 0 ) || (cardData.compareToIgnoreCase("EBTCASH" ) == 0) )
		{
		    usingEBTCards = true;
		}
		   
		if ( this.isPreAuth == true )
		{
		    this.headerRight.setText(program.getLiteral("Pre Authorize Card"));
		}
		else
		{
	        if ( cardData.compareToIgnoreCase("EBTCARD") == 0 )
	        {
	            this.headerRight.setText(program.getLiteral("Process EBT Card"));
	        }
	        else if ( cardData.compareToIgnoreCase("EBTCASH") == 0 )
	        {
	            this.headerRight.setText(program.getLiteral("Process EBT Cash"));
	        }
	        else
	        {
	            this.headerRight.setText(program.getLiteral("Process Credit Card"));
	        }
		}
		
		this.amountEdit.setText(tender);

		this.amountEdit.requestFocus();
		this.amountEdit.selectAll();
		
		// The first show() also runs onCreate, which positions the window using the frame set in
		// initialize.
		this.show();
		
		// Fee prompts run only for a normal sale with service fees on, a card type other than
		// EBTCARD or EBTCASH, and a positive balance. They also require serviceFee to still be
		// 0.0, and it is reset to 0.0 earlier in this method.
		if ( this.isPreAuth == false )
		{
    		if ( this.program.isUsingServiceFees() == true )
    		{
    		    if ( usingEBTCards == false )
    		    {
        			if ( balance > 0.0 )
        			{
        				if ( serviceFee == 0.0 )
        				{
        					
            			    double totalEBTAmount = 0.0;
            			    
            			    // The fee is calculated on the balance minus the fee not yet tendered:
            			    // for a balance of 103.00 with 3.00 untendered, the fee is calculated
            			    // on 100.00.
            			    totalEBTAmount = this.program.getNotTenderedServiceFee();
            			    totalEBTAmount = balance - totalEBTAmount;
        					
        					double ServiceFeeAmount = program.calculateServiceFee( totalEBTAmount );
        					
        					// If the order already carries a positive fee, nothing more happens.
        					// If it carries none, the customer is asked whether a debit tender
        					// exists; otherwise the program adds the fee directly. A negative
        					// result takes neither branch.
        					if ( program.orderHasServiceFee(ServiceFeeAmount) > 0.0 )
        					{
        						return;
        					}
        					else if ( program.orderHasServiceFee(ServiceFeeAmount) == 0.0 )
        					{
        						if ( this.program.hasDebitTenderCode() == true )
        						{
        			            	  askAddServiceFee();
        			            	  return;
        						}
        						else
        						{
        							program.checkAddServiceFee();
        						}
        					}
        				}
        			}
    		    }
    		}
		}
	}
	
	/**
	 * When service fees are in use and an untendered fee remains, the fee is passed to
	 * updateOrderServiceFee with a new value of 0 before the screen closes. isPreAuth is cleared
	 * so the next showScreen starts as a normal sale unless setPreAuth is called again.
	 */
	public void onBackPressed()
	{
		if (program.isUsingServiceFees() == true)
		{
			double updateServiceFee = program.getNotTenderedServiceFee();
			
			if ( updateServiceFee > 0 )
			{
				program.updateOrderServiceFee(updateServiceFee, 0);
			}
		} 

		isPreAuth = false;
		program.reorient();
		dismiss();
		program.startMagReader();
	    ///////////////////////////////////////
	    //    CRITICAL:  Reset tab focus     //
	    ///////////////////////////////////////
	    program.setTabActive( null );
	}
	
	/**
	 * Every key except Back is forwarded to whichever view inside main holds focus, normally the
	 * amount field. Back, or any key when nothing is focused, goes to the standard Dialog
	 * handling, which ends in onBackPressed for Back.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		View view = main.findFocus();
		
		if ( view != null )
		{
			if ( keyCode != KeyEvent.KEYCODE_BACK )
			{
				return( view.onKeyDown(keyCode, event) );
			}
		}
		return((  super.onKeyDown( keyCode, event ) ) );
	}

	
	
	/**
	 * Truncates rather than rounds to two places after the first dot, calling program.good() when
	 * it cuts: 12.345 gives index 2 and lengthCheck 5, so the result is 12.34. Text without a dot,
	 * or with two or fewer digits after it, is returned unchanged.
	 */
	public String checkDecimalPlaces(String value)
	{
		String temp = "";
				
		temp = value;
		
		int index = temp.indexOf('.');
		
		if ( index > -1 )
		{
			String pennies = temp.substring(index+1, temp.length());
			
			if ( pennies.length() > 2 )
			{
				program.good();
				
				int lengthCheck = index + 3;
				
				if ( lengthCheck > temp.length() )
				{
					lengthCheck = temp.length();
				}
				
				temp = temp.substring(0, lengthCheck );
			}
		}
				
		return( temp );
	}
		
	/**
	 * Drops every dot and inserts one before the last two characters, reading the input as whole
	 * cents. For example, 1.234 becomes 12.34, and input with fewer than two characters only gets
	 * a leading dot, so 5 becomes .5 and an empty string becomes a single dot.
	 */
	public String setDecimal(String value)
	{
		String temp = "";
		char tempChar;
		
		for ( int index = value.length()-1; index >= 0; index-- )
		{
			tempChar = value.charAt(index);
			
			if ( tempChar != '.' )
			{
				temp = tempChar + temp;
				
				if ( temp.length() == 2 )
				{
					temp = "." + temp;
				}
			}		
		}
		
		
		if ( temp.contains(".") == false )
		{
			temp = "." + temp;
		}
		
		return ( temp );
	}
		
	/**
	 * Removes every dot and keeps the other characters in order, so 12.34 becomes 1234.
	 */
	public String removeDecimal(String value)
	{
		String temp = "";
		char tempChar;
		
		for ( int index = value.length()-1; index >= 0; index-- )
		{
			tempChar = value.charAt(index);
			
			if ( tempChar != '.' )
			{
				temp = tempChar + temp;
			}		
		}					
		
		return ( temp );
	}
	
	/**
	 * Removes every ampersand and keeps the other characters in order; an empty string comes back
	 * empty.
	 */
	public String stripAmp(String value)
	{
		String temp = "";
		char tempChar;
		
		for ( int index = 0; index < value.length(); index++ )
		{
			tempChar = value.charAt(index);
			
			if ( tempChar != '&' )
			{
				temp += tempChar;
			}		
		}					
		
		return ( temp );
	}
	
	/**
	 * Builds a new view tree on each call and sets it as the content view. The tree holds the
	 * header, the amount field with the optional terminal dropdown and card-on-file box, the fee
	 * label, and a four-by-four number pad. It ends by resolving the tender code named in
	 * cardData. Sizes come from viewWide, viewHigh and pad, so initialize must have run first.
	 */
	public void buildScreen()
	{

		numberPad = new RelativeLayout( program.getContext() );	
		
		padLayout = new RelativeLayout( program.getContext() );	
		
		headerRight = new TextView( program.getContext() );
		
		main = new FrameLayout( program.getContext() );
		mainLayout = new LinearLayout( program.getContext() );
		editMain = new LinearLayout( program.getContext() );
		editLayout = new LinearLayout( program.getContext() );
		
		mainLayout.setOrientation( LinearLayout.HORIZONTAL );
		editLayout.setOrientation( LinearLayout.VERTICAL );
		editMain.setOrientation( LinearLayout.HORIZONTAL );
		
		padLayout.setBackgroundColor( android.graphics.Color.TRANSPARENT );
		
		numberPad.setBackgroundColor( android.graphics.Color.TRANSPARENT );
		
		headerRight.setBackgroundColor( android.graphics.Color.TRANSPARENT );
		
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		
		screenWidth = ((Integer) screenSize.x).intValue();
		screenHeight = ((Integer) screenSize.y).intValue();
			
		// The label font size is stored in a field because the TerminalDropDown constructor, the
		// card-on-file box and the spinner item listener all read it.
		Font tempFont = this.program.getFont("NORMAL", "ECONDUIT_TERMINAL_LABEL");
		labelTextSize	   = (int) tempFont.size;
		
		tempFont = this.program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
		int keyPadTextSize = (int) tempFont.size;
		Typeface keyPadTypeface = tempFont.typeface;
		
		tempFont = this.program.getFont("NORMAL", "CASH_TENDER_TITLE");
		int headerRightTextSize = (int) tempFont.size;
		Typeface headerRightTypeface = tempFont.typeface;
		
		tempFont = this.program.getFont("NORMAL", "SERVICE_FEE_TEXT");
        int serviceFeeTextSize = (int) tempFont.size;
		
		tempFont = this.program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
		int clearButtonTextSize = (int) tempFont.size;
		Typeface clearButtonTypeface = tempFont.typeface;
		
		tempFont = this.program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
		int cashAmountTextSize = (int) tempFont.size;
		Typeface cashAmountTypeface = tempFont.typeface;
		
		textColor = this.program.getTextColor("CASH_TENDER_NUMBERPAD");
        int headerColor = this.program.getTextColor("CASH_TENDER_TITLE");
        this.program.getTextColor("CASH_TENDER_PRESETS");
		
		// The padded frame is split into 4 columns and 7 rows, and each key takes six sevenths of
		// a column. For a 600 by 700 frame: column = 632 / 4 = 158, row = 732 / 7 = 104,
		// buttonWide = (158 / 7) * 6 = 132 and editRow = (104 / 5) * 3 = 60, all in integer
		// arithmetic.
		column = (viewWide + (pad * 2)) / 4;
		row = (viewHigh + (pad * 2)) / 7;
		buttonWide = (column / 7) * 6;
		editRow = (row / 5) * 3;
		
		mainLayout.setBackgroundDrawable(this.program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, ""));		
		
		// The content view is set before the children are added. Because main is the attached
		// root, views added to it later in this method still appear.
		setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Each key has an up image sized to its cell and a pressed image derived from it. The wide
		// image fits the double-width 0 key, and the tall images fit the two-row cancel and accept
		// keys.
		Drawable numberButtonUpDrawable = this.program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON", buttonWide, row, "");
		Drawable numberButtonDownDrawable = this.program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", numberButtonUpDrawable, true);
		
		Drawable acceptButtonUpDrawable = this.program.getGraphicImage("CASH_TENDER_WIDE_BUTTON", (buttonWide * 2), row, "");
		Drawable acceptButtonDownDrawable = this.program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", acceptButtonUpDrawable, true);
		
		Drawable backButtonUpDrawable = this.program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON", buttonWide, (row * 2), "");
		Drawable backButtonDownDrawable = this.program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", backButtonUpDrawable, true);
		
		Drawable plusButtonUpDrawable = this.program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON", buttonWide, (row * 2), "");
		Drawable plusButtonDownDrawable = this.program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", plusButtonUpDrawable, true);
		
		int margin = 0;

		// headerRightParams is also passed to the fee label's setLayoutParams below, but
		// editLayout.addView later assigns that label serviceFeeParams instead.
		RelativeLayout.LayoutParams headerRightParams = new RelativeLayout.LayoutParams( (column * 3), ((row / 2))  );
		headerRightParams.addRule(RelativeLayout.ALIGN_TOP );
		headerRightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerRightParams.setMargins( 0, row / 5, 0, row / 5);

		headerRight.setLayoutParams( headerRightParams );
		headerRight.setId( 101 );
		
		headerRight.setTextSize(headerRightTextSize);
		headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		
		headerRight.setTypeface(headerRightTypeface);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setTextColor( headerColor );
		
		padLayout.addView( headerRight );
		
		// The field uses its own background image and sits flush with its cell (zero padding),
		// with black text centred in the box.
		amountEdit = new EditText(program.getContext());
		amountEdit.setTextSize(cashAmountTextSize);
		amountEdit.setGravity(Gravity.CENTER);
		amountEdit.setTypeface(cashAmountTypeface);
		amountEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountEdit.setBackgroundDrawable(this.program.getGraphicImage("TAKE_CASH_FIELD", buttonWide * 2, (row / 10) * 8, ""));
		amountEdit.setTextColor(0xFF000000);
		amountEdit.setHint(program.getLiteral("amount"));
		// The soft keyboard is kept hidden, so digits come only from the pad buttons or a hardware
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The listener handles only ACTION_UP and consumes every touch event, so the field's own
		// cursor handling never runs; focus and selection are set by hand in both branches.
		amountEdit.setOnTouchListener(new View.OnTouchListener()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        int action = event.getAction();
		        if(action == MotionEvent.ACTION_UP)
		        {
		            int right = v.getRight();
		            int width = v.getWidth();
		            float startX = event.getX();
		            // The threshold is right minus one third of the width. For a field with right
		            // = 300 and width = 300, a release at x 200 or more clears the field.
		            int x_cordinate = right - ( width / 3 );
		            
		            // a touch on the right third of the field clears it
		            if(startX >= x_cordinate)
		            {
		                // The zero text is written and then replaced with an empty string, and
		                // each write runs the text watcher. The fee label is blanked last so it
		                // does not keep a fee for an amount that is gone.
		                if ( balance < -.001 )
		                    amountEdit.setText("-0.00");
		                else
		                    amountEdit.setText("0.00");
		                
		                amountEdit.requestFocus();
		                amountEdit.setText("");
		                serviceFeeTextView.setText("");
		                
		            }
		            else
		            {
		                amountEdit.requestFocus();
		                amountEdit.selectAll();
		            }
		        }
		        return true;
		    }
		});		
		
		// Keeps the fee label in step with the typed amount while service fees are in use. Text
		// that does not parse counts as 0. The label is left alone when the amount equals balance
		// or the screen is pre-authorizing; otherwise it shows the fee for the amount and the
		// amount plus that fee.
		amountEdit.addTextChangedListener(new TextWatcher()
		{
		    public void afterTextChanged(Editable editable)
		    {
		        if (( program.isUsingServiceFees() == true ) && ( serviceFeeTextView != null ))
		        {
		            String value = amountEdit.getText().toString();
		            double amount = 0.0;
		            try
		            {
		                amount = Double.parseDouble(value);
		            }
		            catch (Exception e)
		            {
		                // text that is not a number counts as zero
		            }
		            if (( amount != balance ) && ( isPreAuth == false ))
		            {
		                double feeAmount = program.calculateServiceFee(amount);
		                serviceFeeTextView.setText( program.getLiteral("With") + " " + decimal.format(feeAmount) + " " +
		                        program.getLiteral("Service Fee:") + " " + decimal.format(amount + feeAmount) );
		            }
		        }
		    }

		    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
		    {
		    }

		    public void onTextChanged(CharSequence sequence, int start, int before, int count)
		    {
		    }
		});
		
		amountEdit.setPadding(0, 0, 0, 0);
		
		LinearLayout.LayoutParams amountEditParams = new LinearLayout.LayoutParams( buttonWide * 2, (row / 10) * 8 );
		amountEditParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; 
		amountEditParams.setMargins(0, 0, 0, 0);
		
		LinearLayout.LayoutParams serviceFeeParams = new LinearLayout.LayoutParams( buttonWide * 2, (row / 10) * 8 );
		serviceFeeParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; 
		serviceFeeParams.setMargins(0, 0, 0, 0);
		
        // The fee label starts empty on each build and is filled by setServiceFee or the text
        // watcher.
        serviceFeeTextView = new TextView( program.getContext() );
        
        serviceFeeTextView.setLayoutParams( headerRightParams );
        
        serviceFeeTextView.setTextSize(serviceFeeTextSize);
        serviceFeeTextView.setGravity(Gravity.TOP | Gravity.CENTER);
        
        serviceFeeTextView.setTypeface(headerRightTypeface);
        serviceFeeTextView.setPadding(0, 0, 0, 0);
        serviceFeeTextView.setTextColor( headerColor );
		
		LinearLayout.LayoutParams editMainParams = new LinearLayout.LayoutParams( viewWide, LinearLayout.LayoutParams.WRAP_CONTENT );
		editMainParams.setMargins( 0, (row / 10) * 2, 0, 0 );
		editLayout.setId( 100 );
		editMain.addView( amountEdit, amountEditParams );
		
        LinearLayout editLayoutLeft = new LinearLayout( program.getContext() );
        editLayoutLeft.setOrientation( LinearLayout.VERTICAL );
        LinearLayout.LayoutParams terminalParams = new LinearLayout.LayoutParams( ( buttonWide * 2 ), (row / 10) * 8 );
        terminalParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; 
        terminalParams.setMargins(0, 0, 0, 0);
        
		// The dropdown appears only when no fixed terminal was configured. It is not focusable, so
		// focus and the forwarded pad keys stay with the amount field.
		if (( this.triPOSTerminal == null ) || ( this.triPOSTerminal.isEmpty() == true ))
		{
            terminalDropDown = new TerminalDropDown( program.getContext(), program.getLiteral("Terminal:"), this.terminalList, (buttonWide * 2) );
            
            terminalDropDown.setFocusable(false);
        
            if ( this.lastUsedTerminal != null )
            {
                terminalDropDown.setItemSelected( this.lastUsedTerminal );
            }
            editLayoutLeft.addView( terminalDropDown, terminalParams );
		}
		
		Order order = program.getCurrentOrder();
		
		this.cardOnFileCheckBox = null;
		
        // The card-on-file box is offered only when the order has a customer, credentials on file
        // are enabled, orders are not pre-authorized and no token came in with the card. In every
        // other case the field stays null, and the accept button then skips the token request.
        if ( order != null )
        {
            if ( order.customer != null )
            {
                if ( this.program.usingTriPOSCredsOnFile() == true )
                {
                    if ( this.preAuthorizeOrders == false )
                    {
                        if (( this.token == null ) ||
                            ( this.token.trim().isEmpty() == true ))
                        {
                            this.cardOnFileCheckBox = new CheckBox( program.getContext() );
                            this.cardOnFileCheckBox.setText( program.getLiteral("Save Card On File?") );
                            this.cardOnFileCheckBox.setTextColor(Color.BLACK);
                            this.cardOnFileCheckBox.setTextSize(labelTextSize);
                            // The first matching state wins, so the checked image shows while the
                            // box is pressed. A focused box shows as unchecked even when it is
                            // checked.
                            StateListDrawable checkBoxSelector = new StateListDrawable();
                            checkBoxSelector.addState(new int[]{android.R.attr.state_pressed},
                                                      this.checkBoxCheckedDrawable);
                            checkBoxSelector.addState(new int[]{android.R.attr.state_focused},
                                                      this.checkBoxUnCheckedDrawable);
                            checkBoxSelector.addState(new int[]{android.R.attr.state_checked},
                                                      this.checkBoxCheckedDrawable);
                            checkBoxSelector.addState(new int[]{},
                                                      this.checkBoxUnCheckedDrawable);
                            this.cardOnFileCheckBox.setButtonDrawable(checkBoxSelector);
                            LinearLayout.LayoutParams saveCardOnFileParams = new LinearLayout.LayoutParams( ( buttonWide * 2 ), (row / 10) * 5 );
                            saveCardOnFileParams.setMargins(0, 0, 0, 0);
                            editLayoutLeft.addView( this.cardOnFileCheckBox, saveCardOnFileParams );
                        }
                    }
                }
            }
        }        
		
		// The left column, holding the dropdown or the checkbox or neither, sits beside the amount
		// field in the same horizontal row.
		editMain.addView( editLayoutLeft,  LinearLayout.LayoutParams.WRAP_CONTENT );

		editLayout.addView( editMain, editMainParams );
		editLayout.addView( serviceFeeTextView, serviceFeeParams );
		RelativeLayout.LayoutParams editLayoutRelativeParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT  );
		editLayoutRelativeParams.addRule(RelativeLayout.BELOW, headerRight.getId());
		editLayoutRelativeParams.addRule( RelativeLayout.ALIGN_LEFT );
		editLayout.setLayoutParams( editLayoutRelativeParams );
		padLayout.addView( editLayout );
		
		/*NUMPAD*/
		
		int skipper = 0;
		
		// Large key fonts get a negative top padding of 6 pixels, which raises the digit inside
		// the key image.
		if ( keyPadTextSize > 30 )
		{
			skipper = -6;
		}

		// The pad is laid out in a RelativeLayout with ids: row one is 7 8 9 plus the two-row
		// cancel key, row two is 4 5 6, row three is 1 2 3 plus the two-row accept key, and row
		// four is a double-width 0 and the dot.
		Button sevenButton = new Button(program.getContext());
		
		// The states are checked in order, so pressed shows the down image, focused or enabled
		// shows the up image, and a disabled key falls through to the down image.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);				
		
		sevenButton.setBackgroundDrawable(listDrawable);
		sevenButton.setId(700);
		sevenButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams sevenButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		sevenButtonParams.addRule( RelativeLayout.ALIGN_TOP );
		sevenButtonParams.addRule( RelativeLayout.ALIGN_LEFT );
		
		sevenButton.setLayoutParams(sevenButtonParams);
		
		numberPad.addView(sevenButton);
		
		sevenButton.setPadding(0,skipper,0,0);
		sevenButton.setText("7");
		sevenButton.setTextColor( textColor );
		
		sevenButton.setTypeface(keyPadTypeface);
		
		// Each digit key sends a down and an up event into the dialog, which reaches the focused
		// amount field through onKeyDown. The digit therefore goes in at the cursor or replaces
		// the selection, as if typed.
		sevenButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		  
		});	
		
		Button eightButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		eightButton.setBackgroundDrawable(listDrawable);
		eightButton.setId(800);
		eightButton.setTextSize(keyPadTextSize);
		RelativeLayout.LayoutParams eightButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		eightButtonParams.addRule( RelativeLayout.ALIGN_TOP );
		eightButtonParams.addRule(RelativeLayout.RIGHT_OF, sevenButton.getId() );
		
		eightButton.setLayoutParams(eightButtonParams);
		
		numberPad.addView(eightButton);
		
		eightButton.setPadding(0,skipper,0,0);
		eightButton.setText("8");
		eightButton.setTextColor( textColor );
		
		eightButton.setTypeface(keyPadTypeface);
		
		eightButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);  
		  }
		}); 
		
		Button nineButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		nineButton.setBackgroundDrawable(listDrawable);
		nineButton.setId(900);
		nineButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams nineButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		nineButtonParams.addRule( RelativeLayout.ALIGN_TOP );
		nineButtonParams.addRule(RelativeLayout.RIGHT_OF, eightButton.getId() );
		
		nineButton.setLayoutParams(nineButtonParams);
		
		numberPad.addView(nineButton);
		
		nineButton.setPadding(0,skipper,0,0);
		nineButton.setText("9");
		nineButton.setTextColor( textColor );
		
		nineButton.setTypeface(keyPadTypeface);

		nineButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		// The cancel key runs the same path as the Back key, so closing by either route removes
		// the untendered fee in the same way.
		Button backButton = new Button( program.getContext() );
		backButton.setId( 251 );
		backButton.setTextColor( textColor );
		
		backButton.setOnClickListener( new View.OnClickListener() 
		        {
		  public void onClick(View v) 
		  {
		      onBackPressed();
		  }
		});
		
		
		backButton.setTypeface( clearButtonTypeface );
		backButton.setTextSize( clearButtonTextSize );
		// Twice the row height, placed to the right of 9 with no vertical rule, so it spans the 7
		// 8 9 and 4 5 6 rows.
		RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams( buttonWide, row * 2 );
		backButtonLayoutParams.addRule( RelativeLayout.RIGHT_OF, nineButton.getId() );
		backButtonLayoutParams.setMargins(0, 0, 0, 0);
		
		backButton.setLayoutParams( backButtonLayoutParams );
		
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      backButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  backButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  backButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  backButtonDownDrawable);
		
		backButton.setBackgroundDrawable( listDrawable );
		backButton.requestFocus();
		backButton.setTypeface(clearButtonTypeface);
		
		numberPad.addView( backButton );
		
		Button fourButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		fourButton.setBackgroundDrawable(listDrawable);
		fourButton.setId(400);
		fourButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams fourButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		fourButtonParams.addRule( RelativeLayout.BELOW, sevenButton.getId() );
		fourButtonParams.addRule( RelativeLayout.ALIGN_LEFT );
		
		fourButton.setLayoutParams(fourButtonParams);
		
		numberPad.addView(fourButton);
		
		fourButton.setPadding(0,skipper,0,0);
		fourButton.setText("4");
		fourButton.setTextColor( textColor );
		
		fourButton.setTypeface(keyPadTypeface);

		fourButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		Button fiveButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		fiveButton.setBackgroundDrawable(listDrawable);
		fiveButton.setId(500);
		fiveButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams fiveButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		fiveButtonParams.addRule( RelativeLayout.BELOW, eightButton.getId() );
		fiveButtonParams.addRule( RelativeLayout.RIGHT_OF, fourButton.getId() );
		
		fiveButton.setLayoutParams(fiveButtonParams);
		
		numberPad.addView(fiveButton);
		
		fiveButton.setPadding(0,skipper,0,0);
		fiveButton.setText("5");
		fiveButton.setTextColor( textColor );
		
		fiveButton.setTypeface(keyPadTypeface);

		fiveButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		Button sixButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		sixButton.setBackgroundDrawable(listDrawable);
		sixButton.setId(600);
		sixButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams sixButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		sixButtonParams.addRule( RelativeLayout.BELOW, nineButton.getId() );
		sixButtonParams.addRule( RelativeLayout.RIGHT_OF, fiveButton.getId() );
		
		sixButton.setLayoutParams(sixButtonParams);
		
		numberPad.addView(sixButton);
		
		sixButton.setPadding(0,skipper,0,0);
		sixButton.setText("6");
		sixButton.setTextColor( textColor );
		
		sixButton.setTypeface(keyPadTypeface);

		sixButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		Button oneButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		oneButton.setBackgroundDrawable(listDrawable);
		oneButton.setId(410);
		oneButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams oneButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		oneButtonParams.addRule( RelativeLayout.BELOW, fourButton.getId() );
		oneButtonParams.addRule( RelativeLayout.ALIGN_LEFT );
		
		oneButton.setLayoutParams(oneButtonParams);
		
		numberPad.addView(oneButton);
		
		oneButton.setPadding(0,skipper,0,0);
		oneButton.setText("1");
		oneButton.setTextColor( textColor );
		
		oneButton.setTypeface(keyPadTypeface);

		oneButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		Button twoButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		twoButton.setBackgroundDrawable(listDrawable);
		twoButton.setId(420);
		twoButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams twoButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		twoButtonParams.addRule( RelativeLayout.BELOW, fiveButton.getId() );
		twoButtonParams.addRule( RelativeLayout.RIGHT_OF, oneButton.getId() );
		
		twoButton.setLayoutParams(twoButtonParams);
		
		numberPad.addView(twoButton);
		
		twoButton.setPadding(0,skipper,0,0);
		twoButton.setText("2");
		twoButton.setTextColor( textColor );
		
		twoButton.setTypeface(keyPadTypeface);

		twoButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		Button threeButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
						      numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
			    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
	  			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
	  			   			  numberButtonDownDrawable);
		threeButton.setBackgroundDrawable(listDrawable);
		threeButton.setId(300);
		threeButton.setTextSize(keyPadTextSize);
		
		RelativeLayout.LayoutParams threeButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		threeButtonParams.addRule( RelativeLayout.BELOW, fourButton.getId() );
		threeButtonParams.addRule( RelativeLayout.RIGHT_OF, twoButton.getId() );
		
		threeButton.setLayoutParams(threeButtonParams);
		
		numberPad.addView(threeButton);
		
		threeButton.setPadding(0,skipper,0,0);
		threeButton.setText("3");
		threeButton.setTextColor( textColor );
		
		threeButton.setTypeface(keyPadTypeface);

		threeButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);   
		  }
		});
		
		// The accept key is also stored as acceptButton. Its click handler is the only place in
		// the file that starts a card transaction.
		Button plusButton = acceptButton = new Button(program.getContext());
		plusButton.setId( 200 );
		plusButton.setFocusable(true);
		plusButton.setTextColor( textColor );
		plusButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{	
				String temp = amountEdit.getText().toString();

				double amount = 0.00;
				double tempServiceFee = 0.00;
					
				try
				{
					// Parses the text with the regional format; a NumberFormatException counts as
					// 0, so the zero check below rejects it.
					RegionalDecimalFormat regionalDecimalFormat = new RegionalDecimalFormat("#.##");
					amount = regionalDecimalFormat.convertRegionalTextToDecimal(regionalDecimalFormat, temp);
				}
				catch (NumberFormatException e)
				{
						amount = 0.00;
				}
				// An amount above the original balance is refused outside pre-authorization. Two
				// messages are posted through the program's handler, the second carrying the
				// warning lines, and the field is reset to the original balance. The early return
				// leaves the dialog open and isPreAuth unchanged.
				if (( amount > originalBalance ) && ( isPreAuth == false ))
				{
					  Vector messages = new Vector();
					  messages.add( program.getLiteral("Invalid Amount") );
					  messages.add("\r\n" + program.getLiteral("Transaction Amount is greater than the Order total - tendering this amount will result in change"));
					  Message message = program.getMessageHandler().obtainMessage( 72, messages );
					  program.getMessageHandler().sendMessage( program.getMessageHandler().obtainMessage( 28 ) );
					  program.getMessageHandler().sendMessage( message );
					  String tendered = decimal.format( originalBalance );
					  amountEdit.setText(tendered);
					  return;
				}
				
			    // With the fee accepted, the fee is recalculated for the entered amount, and the
			    // order is updated only when it differs from the fee recorded by setServiceFee.
			    // For example, a recorded 3.00 that becomes 1.50 for a smaller amount makes the
			    // order go from 3.00 to 1.50. Without the fee, both values are zeroed so the
			    // transaction carries none.
			    if ( addServiceFee == true )
			    {
                    tempServiceFee = program.calculateServiceFee(amount);
                    if (tempServiceFee != originalServiceFee )
                    {
                    	serviceFee = tempServiceFee;
                    	program.updateOrderServiceFee(originalServiceFee, serviceFee);
                    }
			    }
			    else
			    {
			    	serviceFee = 0.00;
			    	originalServiceFee = 0.00;
			    }
			    
				// Only an amount within 0.0001 of zero is refused; negative amounts pass this
				// check and go on to the transaction.
				if ((amount < -.0001) || (amount > .0001))
				{
					// The fee is added and the sum rounded to whole cents. For example, 12.344
					// with no fee gives 1234.4, which rounds to 1234 and becomes 12.34.
					double finalAmount = amount + serviceFee;
					finalAmount = Math.round(finalAmount * 100.00);
					finalAmount = finalAmount / 100.00;
					
					// Tab focus is cleared and the dialog closed before the transaction starts, so
					// the screen is gone while the terminal runs.
					program.setTabActive( null );
									
					dismiss();
					
					boolean usingEBTCards = false;
					
					String ebtCardData = "";
					
					if ( (cardData.compareToIgnoreCase("EBTCARD") == 0 ) || (cardData.compareToIgnoreCase("EBTCASH" ) == 0) )
					{
					    usingEBTCards = true;
					    ebtCardData = cardData;
					}
					
					// Gratuity follows the Gratuity property, but it is turned off when the order
					// already has a payment-on-account tender.
					boolean enableGratuity = gratuity;
					
					if ( gratuity == true )
					{
					    if ( program.hasPaymentOnAccountTender() == true )
					    {
					        enableGratuity = false;
					    }
					}
					
					// Ticking the box with no token present replaces the empty token with the
					// **OBTAIN_TOKEN** marker, which is passed to the transaction as the token.
					// This happens only under the same conditions that created the box.
					if ( program.usingTriPOSCredsOnFile() == true )
					{
    					if ( preAuthorizeOrders == false )
    					{
    					    if ( token.isEmpty() == true )
    					    {
    							if ( cardOnFileCheckBox != null )
    							{
    								if ( cardOnFileCheckBox.isChecked() == true )
    								{
										token = "**OBTAIN_TOKEN**";
    								}
    							}
    					    }
    					}
					}
					
                    // The dropdown path is taken when a dropdown exists and no fixed terminal was
                    // configured, or when the configured name is empty. The chosen terminal is
                    // remembered as lastUsedTerminal before the transaction starts.
                    if (((terminalDropDown != null) && (triPOSTerminal == null)) || (triPOSTerminal.isEmpty() == true))
                    {
                        String terminal = terminalDropDown.getSelectedTerminal();
                        if ( terminal != null )
                        {
                            lastUsedTerminal = terminal;
                            // The transaction kind is PREAUTH for a requested pre-authorization
                            // and PREAUTHFULL for a normal sale when orders are pre-authorized,
                            // the card is not EBTCARD or EBTCASH, and no token is present. Every
                            // other case passes the EBT card data, which is an empty string for
                            // other cards.
                            if (( usingEBTCards == false ) &&
                                ( preAuthorizeOrders == true ) &&
                                ( token.isEmpty() == true ))
                            {
                                if ( isPreAuth == true )
                                {
                                    program.startTriPOSEMVTransaction(finalAmount, serviceFee, "PREAUTH", enableGratuity, confirmAmount, suggestedTipAmounts, terminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                                }
                                else
                                {
                                    program.startTriPOSEMVTransaction(finalAmount, serviceFee, "PREAUTHFULL", enableGratuity, confirmAmount, suggestedTipAmounts, terminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                                }
                            }
                            else
                            {
                                program.startTriPOSEMVTransaction(finalAmount, serviceFee, ebtCardData, enableGratuity, confirmAmount, suggestedTipAmounts, terminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                            }
                        }
                        else
                        {
                            // A null selection, for example from a dropdown holding only the blank
                            // entry, shows this message instead of starting a transaction; the
                            // dialog is already dismissed by then.
                            program.showMessageDialog(program.getLiteral("No Terminal Selected"), program.getLiteral("You must Select a Terminal for Card Processing"), "OK", 15, 20 );
                        }
                    }
                    else
                    {
                        // With a fixed terminal, the same choice of transaction kind is made,
                        // using the configured terminal name.
                        if (( usingEBTCards == false ) &&
                            ( preAuthorizeOrders == true ) &&
                            ( token.isEmpty() == true ))
                        {
                            if ( isPreAuth == true )
                            {
                                program.startTriPOSEMVTransaction(finalAmount, serviceFee, "PREAUTH", enableGratuity, confirmAmount, suggestedTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                            }
                            else
                            {
                                program.startTriPOSEMVTransaction(finalAmount, serviceFee, "PREAUTHFULL", enableGratuity, confirmAmount, suggestedTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                            }
                        }
                        else
                        {
                            program.startTriPOSEMVTransaction(finalAmount, serviceFee, ebtCardData, enableGratuity, confirmAmount, suggestedTipAmounts, triPOSTerminal, token, cardLogo, expiryMonth, expiryYear, networkId );
                        }
                    }
					dismiss();
				}
				else
				{
					Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
				}
				
				// Reached after every accepted or zero-amount press, so pre-authorization lasts
				// for one tender attempt.
				isPreAuth = false;
			}
		});
		plusButton.setTypeface(keyPadTypeface);
		
		// Placed below the cancel key and to the right of 3, with twice the row height, so it
		// spans the 1 2 3 and 0 rows.
		RelativeLayout.LayoutParams plusButtonLayoutParams = new RelativeLayout.LayoutParams( buttonWide, row * 2 );
		plusButtonLayoutParams.addRule( RelativeLayout.BELOW, backButton.getId() );
		plusButtonLayoutParams.addRule( RelativeLayout.RIGHT_OF, threeButton.getId() );
		plusButtonLayoutParams.setMargins(margin, 0, 0, 0);
		
		plusButton.setLayoutParams( plusButtonLayoutParams );
		
		// The id set here replaces the 200 given above; no layout rule in this method refers to
		// the accept key by id.
		plusButton.setId( 290 );
		plusButton.setTextSize( keyPadTextSize );
		
		StateListDrawable listDrawable1 = new StateListDrawable();
		listDrawable1.addState(new int[]{android.R.attr.state_pressed},
							  plusButtonDownDrawable);
		listDrawable1.addState(new int[]{android.R.attr.state_focused},
				    			  plusButtonUpDrawable);
		listDrawable1.addState(new int[]{android.R.attr.state_enabled},
		  			   			  plusButtonUpDrawable);
		listDrawable1.addState(new int[]{},
		  			   			  plusButtonDownDrawable);
		
		plusButton.setBackgroundDrawable(listDrawable1);
		plusButton.setFocusable( true );
		plusButton.setTypeface(keyPadTypeface);
		
		numberPad.addView(plusButton);
				
		// The 0 key is two columns wide under 1, so the dot sits under 3 and the last row fills
		// three columns beside the accept key.
		Button zeroButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
							  acceptButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
				    			  acceptButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
			   			   			  acceptButtonUpDrawable);
		listDrawable.addState(new int[]{},
			   			   			  acceptButtonDownDrawable);
		zeroButton.setBackgroundDrawable(listDrawable);
		zeroButton.setId(950);
		zeroButton.setTextSize(keyPadTextSize);
		RelativeLayout.LayoutParams zeroButtonParams = new RelativeLayout.LayoutParams( buttonWide * 2, row );
		zeroButtonParams.addRule( RelativeLayout.BELOW, oneButton.getId() );
		zeroButtonParams.addRule(RelativeLayout.ALIGN_LEFT );
		zeroButtonParams.setMargins(0, 0, 0, 0);
		
		zeroButton.setLayoutParams(zeroButtonParams);
		
		numberPad.addView(zeroButton);
		zeroButton.setPadding(0,skipper,0,0);
		zeroButton.setText("0");
		zeroButton.setTextColor( textColor );
		
		zeroButton.setTypeface(keyPadTypeface);
		  
		zeroButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);
		  }
		});
		
		// The dot key refuses a second decimal point instead of sending it.
		Button decimalButton = new Button(program.getContext());
		listDrawable = new StateListDrawable();
		listDrawable.addState(new int[]{android.R.attr.state_pressed},
							  numberButtonDownDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_focused},
				    			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{android.R.attr.state_enabled},
			   			   			  numberButtonUpDrawable);
		listDrawable.addState(new int[]{},
			   			   			  numberButtonDownDrawable);
		decimalButton.setBackgroundDrawable(listDrawable);
		decimalButton.setId(1150);
		decimalButton.setTextSize(keyPadTextSize);
		RelativeLayout.LayoutParams decimalButtonParams = new RelativeLayout.LayoutParams( buttonWide, row );
		decimalButtonParams.addRule( RelativeLayout.BELOW, threeButton.getId() );
		decimalButtonParams.addRule( RelativeLayout.RIGHT_OF, zeroButton.getId() );
		
		decimalButton.setLayoutParams(decimalButtonParams);
		  
		numberPad.addView(decimalButton);

		decimalButton.setPadding(0,skipper,0,0);
		decimalButton.setText(".");
		decimalButton.setTextColor( textColor );
			
		decimalButton.setTypeface(keyPadTypeface);

		decimalButton.setOnClickListener(new View.OnClickListener() 
		{
		  public void onClick(View v) 
		  {
		       int key = KeyEvent.KEYCODE_PERIOD;
		       String value = amountEdit.getText().toString();
		       int pos1 = amountEdit.getSelectionStart();
		       int pos2 = amountEdit.getSelectionEnd();
		       // When the selection does not start at position 0 and the text already has a dot,
		       // the key calls program.good() and sends nothing; the substring always includes the
		       // dot, so its length check always passes. With the whole text selected from 0, as
		       // right after showScreen, the dot is sent and replaces the amount.
		       if  (( pos1 > 0 ) &&
		    		( pos2 > 0 ))
		       {
		    	   int index = value.indexOf('.');
		    	   if ( index > -1 )
		    	   {
		    		   String pennies = value.substring(index, value.length());
		    		   if ( pennies.length() > 0 )
		    		   {
		    			   program.good();
		    			   return;
		    		   }
		    	   }
		       }
		       KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, key);                     
		       KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, key);
		       
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(downEvent);   
		       TriPOSEMVCardTenderScreenGP.this.dispatchKeyEvent(upEvent);
		       
		       // Writing the text back and moving the cursor to the end makes the next digit land
		       // after the dot.
		       value = amountEdit.getText().toString();
		       amountEdit.setText(value);
		       amountEdit.setSelection(value.length());
		  }
		});
		
		// Sized to four keys by four rows and placed below the edit area. The two-row keys fill
		// the fourth column without going past this box.
		RelativeLayout.LayoutParams padLayoutParams = new RelativeLayout.LayoutParams( buttonWide * 4, row * 4 );
		padLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		padLayoutParams.addRule( RelativeLayout.BELOW, editLayout.getId() );
		
		numberPad.setLayoutParams( padLayoutParams );
		
		padLayout.addView(numberPad);
		
		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams( (buttonWide * 4), LinearLayout.LayoutParams.WRAP_CONTENT );
		// The left margin is five sevenths of a column divided by three: with column 158 that is
		// (22 * 5) / 3 = 36 pixels.
		padParams.setMargins(((column / 7) * 5) / 3, 0, 0, 0);
		padParams.gravity = Gravity.LEFT;
		mainLayout.addView( padLayout, padParams );
		
		LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams( viewWide, viewHigh );
		relativeParams.setMargins( 0, 0, 0, 0 );
		relativeParams.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
		main.addView( mainLayout, relativeParams );
		
		// The tender code named by the Code element of cardData is resolved only when a type P
		// tender exists and the tender list loaded. If several entries match, the last one wins,
		// and with no match tenderCode stays null.
		if ( primaryCashCode == null ) loadTenderCodes();
		
		if ( primaryCashCode == null ) return;
		if ( tenderCodes == null ) return;
		
		int count = tenderCodes.size();
		tenderCode = null;
		String tenderCodeId = Utility.getElement("Code", cardData);
	
		TenderCode tempTenderCode = null;
		
		for ( int i = 0; i < count; i++ )
		{
			tempTenderCode = (TenderCode) tenderCodes.get(i);
			if ( tempTenderCode.code.equalsIgnoreCase(tenderCodeId) )
			{
				tenderCode = tempTenderCode;	
			}
		}
	}
	
	/**
	 * Label plus spinner of terminal names. The selection index maps back into the copied terminal
	 * list, so the names and the list must stay in the same order.
	 */
	public class TerminalDropDown extends LinearLayout
	{
	    private TextView   labelText = null;
	    public  Spinner    parmDropDown = null;
	    private int        editWidth = 0;
                
	    private ArrayList terminalList = null;
	    private ArrayList terminalNameList = null;
	    
	    public TerminalDropDown( Context context, String label, ArrayList parmList, int parmWidth )
	    {
	    	super( context );
	    	
	    	// A border of eight tenths of a row divided by 16: with row 104, that is 10 * 8 / 16 =
	    	// 5 pixels, taken off each side of the width.
	    	int border = row / 10 * 8 / 16;
	    	
	    	this.terminalList = new ArrayList(parmList);
	    	
	        if ( parmList != null )
	        {
	        	if ( parmList.size() > 0 )
	        	{
	        		int count = terminalList.size();
	        		terminalNameList = new ArrayList();
	        		for ( int i = 0; i < count; i++ )
	        		{
	        			terminalNameList.add((String) terminalList.get(i));
	        		}
	        		
	        	}
	        }
	        
	        // With no terminals, the spinner gets a single blank entry so it still shows;
	        // getSelectedTerminal then returns null because the terminal list is empty.
	        if ( terminalNameList == null )
	        {
	        	terminalNameList = new ArrayList();
	        	terminalNameList.add("");
	        }
	        
	        // A zero width means fill the parent; otherwise the given width is used, narrowed by
	        // twice the border.
	        if ( parmWidth == 0 )
	        {
	            editWidth = ViewGroup.LayoutParams.FILL_PARENT;
	        }
	        else
	        {
	            editWidth = parmWidth;
	        }
	        
	        editWidth -= (border * 2);
	        
	        this.setOrientation( LinearLayout.VERTICAL );
	        
	        labelText = new TextView( context );
	        labelText.setBackgroundColor( android.graphics.Color.TRANSPARENT );
	        labelText.setTextColor(Color.BLACK);
	        labelText.setTextSize(labelTextSize);
	        labelText.setText("Terminal:");
	        labelText.setFocusable(false);
	        labelText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
	        
	        LinearLayout.LayoutParams labelTextParams = new LinearLayout.LayoutParams(editWidth, ((row / 10) * 4) );
	        labelTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
	        labelTextParams.setMargins( 0, 0, 0, 0 );
	        
	        this.addView( labelText, labelTextParams );
	        
	        parmDropDown = new Spinner( context );
	        
	        parmDropDown.setBackgroundResource(R.drawable.spinnerbackground);
	        
	        parmDropDown.setPadding(0, 0, (row / 10) * 4, 0);

	        parmDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	        {
	        	// Restyles the spinner's displayed item each time a selection is made, so the
	        	// chosen name shows in black at the label size, left-aligned.
	        	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	    		{
	        		((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK); 
	        		((TextView)parent.getChildAt(0)).setTextSize(labelTextSize);
	        		((TextView)parent.getChildAt(0)).setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
	    		}

	    		public void onNothingSelected(AdapterView<?> parent) 
	    		{

	    		}
	    	});
	        
	        // Hides the soft keyboard when the spinner is released. Returning false lets the
	        // spinner handle the touch as usual and open its list.
	        parmDropDown.setOnTouchListener(new View.OnTouchListener()
	        {
	            public boolean onTouch(View view, MotionEvent event)
	            {
	                if (event.getAction() == MotionEvent.ACTION_UP)
	                {
	                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService( Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(main.getApplicationWindowToken(), 0 );
	                }
	                // Return false so normal processing takes place so the listener is called.
	                return false;
	            }
	        });

			ArrayAdapter myAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, terminalNameList);
			myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        // setDropDownViewTheme exists only from API level 23, so older devices keep the
	        // adapter's default dropdown theme.
	        if (Build.VERSION.SDK_INT >= 23 ) 
	        {
				myAdapter.setDropDownViewTheme(program.getActivity().getTheme());
	        }
			parmDropDown.setAdapter(myAdapter);
		
	        LinearLayout.LayoutParams parmDropDownParams = new LinearLayout.LayoutParams(editWidth, (row / 10) * 4);
	        parmDropDownParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	        parmDropDownParams.setMargins( 0, 0, 0, 0 );
			
			this.addView( parmDropDown, parmDropDownParams );
	    }
		
		/**
		 * Enables or disables only the spinner; the label and this layout keep their state.
		 */
		public void setEnabled(boolean indicator)
	    {
	        if (indicator == true)
	        {
	            if (parmDropDown != null)
	            {
	                parmDropDown.setEnabled(true);
	            }
	        }
	        else
	        {
	            if (parmDropDown != null)
	            {
	                parmDropDown.setEnabled(false);
	            }
	        }

	    }
		
		/**
		 * Returns the terminal at the spinner position, or null when there is no spinner, no list,
		 * or the position is past the end of the list. For example, with an empty list, position 0
		 * exceeds -1, so the result is null.
		 */
		public String getSelectedTerminal()
		{
			if ( this.parmDropDown != null )
			{
				if ( terminalList != null )
				{
					int selected = this.parmDropDown.getSelectedItemPosition();
	                if ( selected <= terminalList.size() - 1 )
	                    return( (String) terminalList.get(selected) );
				}
			}
			return( null );
		}
		
		/**
		 * Selects the name that matches, ignoring case; if several match, the last one is
		 * selected. With no match, the spinner keeps its current selection, which is the first
		 * entry in a new dropdown.
		 */
		public void setItemSelected( String terminalName )
		{
			if ( terminalNameList == null ) return;
			int count = terminalNameList.size();
			for ( int i = 0; i < count; i++ )
			{
				if ( ((String) terminalNameList.get(i)).compareToIgnoreCase(terminalName) == 0 )
				{
					this.parmDropDown.setSelection(i);
				}
			}
		}
	}
}
