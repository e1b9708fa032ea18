/*
 * Shows a customer-facing dialog where a tip is added to the latest card payment of the current
 * order, and passes the chosen amount to the core program. initialize reads a settings table once,
 * converts percentages of the screen into pixel sizes and builds every view in code: the totals
 * panel, the percentage tip buttons, the No Tip, Custom Tip and Done buttons, and a hidden number
 * pad laid over the content. onCreate then places the window using those sizes. showScreen runs
 * for each tip request: it recomputes the totals from the order's tenders, relabels the tip
 * buttons and shows the dialog. The button handlers and the amount watcher share orderSubTotal,
 * orderTotal and the amount field.
 */
package Mobile.Android;

import QuasaLix.RegionalDecimalFormat;
import QuasaLix.Tender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 * Dialog whose views are all built in code by initialize. initialize must be given a non-null
 * settings table before showScreen or show, because every view and size used later is created
 * inside that branch.
 */
public class CustomerTerminalTipsScreen extends Dialog
{
    /**
     * Button carrying one preset tip. label is the text prefix, such as "15% - ", and value is the
     * matching fraction of the subtotal, 0.15 for that label. setTipButtonText and the click
     * handler set in initialize both multiply orderSubTotal by value.
     */
    public class TipButton extends Button
    {
    	public float value = 0;
        public String label = "";
        Context program = null;
        public TipButton(Context program)
        {
            super(program);
            this.program = program;
        }
        public TipButton(Context program, String label, float value)
        {
            super(program);
            this.program = program;
            this.label = label;
            this.value = value;
        }
    }

	/**
	 * Core program object, used for the context, the current order, translated literals,
	 * orientation changes and storing the final tip.
	 */
	AccuPOSCore program = null;

	LinearLayout totalLayout = null;
    LinearLayout tipLayoutLeft = null;
    LinearLayout tipLayoutRight = null;
    LinearLayout padBorder = null;
    RelativeLayout padLayout = null;
    RelativeLayout numberPad = null;
    LinearLayout buttonsRow1 = null;
    LinearLayout buttonsRow2 = null;
    LinearLayout buttonsBottom = null;
    LinearLayout main = null;
    LinearLayout mainPanel = null;
    LinearLayout totalLine3 = null;
    LinearLayout totalLine4 = null;
	
	/**
	 * Position and size of the dialog as percentages of the screen, read from the Top, Left, Width
	 * and Height settings; each stays 0 when its setting is absent or empty.
	 */
	int top = 0; 
	int left = 0; 
	int width = 0;
	int height = 0;
	
	/**
	 * Pixel geometry derived from the percentages in initialize and applied to the window in
	 * onCreate. For an 800-pixel-wide screen and Width 90, viewWide is 720.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;

	int numberPadTop = 0;
	int numberPadLeft = 0;
	
	int textColor = Color.BLACK;

	int screenWidth = 0;
	int screenHeight = 0;
    int titleHeight = 0;
    /**
     * Horizontal margin in pixels taken off the usable width. WindowMargin overrides the default
     * of 20, and a non-numeric WindowMargin falls back to 20.
     */
    int border = 20;

    /**
     * Grid units set in initialize. column is a quarter of the usable width, and row is a sixth of
     * the tip panel height; each tip button is two columns wide.
     */
    int row = 0;
    int column = 0;
    int tipButtonPanelHeight = 0;
    int totalPanelHeight = 0;
    
    int numberPadHeight = 0;
    int numberPadWidth = 0;

	/**
	 * False only when the Orientation setting is "Landscape" in any letter case. It decides the
	 * width/height swap in initialize and which orientation showScreen requests from the program.
	 */
	boolean portrait = true;


	TextView subTotalTextView = null;
	TextView taxTextView = null;
	TextView autoGratuityTextView = null;
	TextView tipTextView = null;
	TextView totalTextView = null;

	EditText amount = null;
	
    Button doneButton = null;
    
    /**
     * Untyped list of TipButton objects built in initialize from the settings Button1 to Button4.
     * When initialize has run with settings it holds between one and four buttons.
     */
    ArrayList tipButtons = null;

    /**
     * Money format with exactly two decimals and no grouping: 6 prints as "6.00", 1234.5 as
     * "1234.50" and -1.5 as "-1.50".
     */
    DecimalFormat decimal = null;
    
	boolean manualDecimal = true;

	/**
	 * Currency literal from the program followed by a space; it is placed before every money
	 * amount shown.
	 */
	String currency = "";
	
	/**
	 * Large font size from the settings, used for all buttons and the amount field.
	 */
	int textSize = 0;

	/**
	 * Written only by showScreen and read by the tip buttons, the amount watcher and
	 * setTipButtonText. These values must be current before any of those run.
	 */
	double taxTotal = 0;
	double orderSubTotal = 0;
	double orderTotal = 0;

	/**
	 * Stores the core program and prepares the money format. No views exist until initialize runs.
	 */
	public CustomerTerminalTipsScreen(AccuPOSCore program)
	{
		super(program.getContext());
		this.program = program;
		this.decimal = new DecimalFormat("####0.00;-####0.00");		
    }

	/**
	 * Runs when the dialog is first shown. It places the window at viewLeft, viewTop with size
	 * viewWide by viewHigh, so initialize must already have filled those fields.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        
        this.titleHeight = 0;

        // Title height in pixels chosen by screen density: 120 dpi gives 48, 160 gives 64, and 240
        // or any other density gives 96. initialize uses it to size the panels.
        switch (densityDpi)
        {
	        case 120:
	    		this.titleHeight = 48;				                    
	        	break;
	        case 160:
	    		this.titleHeight = 64;				                    
	        	break;
	        case 240:
	    		this.titleHeight = 96;				                    
	        	break;
	        default:
	    		this.titleHeight = 96;				                    
	        	break;
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = viewLeft;
        lp.y = viewTop;
        lp.width = viewWide;
        lp.height = viewHigh;
        // Top-left gravity makes x and y offsets from the top-left corner of the screen, so the
        // pixel values derived from the settings map directly to the window position.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.horizontalWeight = 1;
        lp.verticalWeight = 1;
        getWindow().setAttributes(lp);

        getWindow().getAttributes();

        return;
    }
    
    /**
     * Refreshes the totals for the current order and shows the dialog. It is called for each tip
     * request and again by the Done handler when the typed amount cannot be parsed. It reads the
     * views created by initialize, so it cannot run first.
     */
    public void showScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );
        int densityDpi = metrics.densityDpi;
        this.decimal = new DecimalFormat( "####0.00;-####0.00" );
        
        this.titleHeight = 0;
        
        switch (densityDpi)
        {
	        case 120:
	    		this.titleHeight = 48;				                    
	        	break;
	        case 160:
	    		this.titleHeight = 64;				                    
	        	break;
	        case 240:
	    		this.titleHeight = 96;				                    
	        	break;
	        default:
	    		this.titleHeight = 96;				                    
	        	break;
        }

        // Switches the program to the orientation given in settings; onBackPressed calls reorient
        // when the dialog is left.
        if (portrait)
        {
        	program.setPortrait();
        }
        else
        {
        	program.setLandscape();
        }

        
        double cardTotal = 0.00;
        Tender creditCardTender = null;
        
        // Finds the card tender with the greatest created value; only tenders with a non-empty
        // cardNumber count. When creditCardTender is still null and cardNumber is empty, the &&
        // stops before creditCardTender.created is read. On equal created values the earlier
        // tender is kept. With no card tender, cardTotal stays 0.
        if (program.getCurrentOrder().tenderings != null)
        {
        	for (int tenderIndex = 0, max = program.getCurrentOrder().tenderings.size(); tenderIndex < max; tenderIndex++)
        	{
                Tender tender = (Tender) program.getCurrentOrder().tenderings.get(tenderIndex);
                if ((creditCardTender == null && !tender.cardNumber.isEmpty()) || 
                		(!tender.cardNumber.isEmpty() && tender.created > creditCardTender.created))
                {
                	creditCardTender = tender;
            	}
            }
        	
            if (creditCardTender != null)
            {
            	cardTotal = creditCardTender.amount;
        	}
        }
        
        orderSubTotal = 0;
        //if the card total equals the order subtotal, plus the tax, plus the gratuity
        if (cardTotal == program.getCurrentOrder().subTotal + program.getCurrentOrder().totalTax + program.getCurrentOrder().autoGratuityAmount)
        {
        	orderSubTotal = program.getCurrentOrder().subTotal;
        	this.taxTotal = program.getCurrentOrder().totalTax;
	        this.orderTotal = orderSubTotal + taxTotal + program.getCurrentOrder().autoGratuityAmount;
        	totalLine3.setVisibility( View.VISIBLE );
        }
        else
        {
        	orderSubTotal = cardTotal;
        	taxTotal = 0;
        	orderTotal = cardTotal;
	        totalLine3.setVisibility( View.GONE );
        }

        // The gratuity line is shown only for a positive automatic gratuity; zero or negative
        // hides it.
        if ( program.getCurrentOrder().autoGratuityAmount > 0 )
        {
        	totalLine4.setVisibility( View.VISIBLE );
        }
        else
        {
	        totalLine4.setVisibility( View.GONE );
        }
        
        // Sums the amount of every tender whose status contains "A". The tip line shows this sum
        // until a new tip is picked or typed.
        double tipTotal = 0;
        if (program.getCurrentOrder().tenderings != null)
        {
        	for (int tenderIndex = 0, max = program.getCurrentOrder().tenderings.size(); tenderIndex < max; tenderIndex++)
        	{
            	Tender thisTender = (Tender) program.getCurrentOrder().tenderings.get( tenderIndex );
                if (thisTender.status.contains("A"))
                {
                		tipTotal += thisTender.amount;
                }
            }
        }
        
        // Every money line uses the same pattern: two spaces, the currency text, then the
        // two-decimal amount.
        subTotalTextView.setText( "  " + currency + decimal.format( orderSubTotal ) );
        taxTextView.setText( "  " + currency + decimal.format( taxTotal ) );
        
        autoGratuityTextView.setText( "  " + currency + decimal.format( program.getCurrentOrder().autoGratuityAmount ) );
        
        totalTextView.setText( "  " + currency + decimal.format( orderTotal ) );
        
        tipTextView.setText( "  " + currency + decimal.format( tipTotal ) );
                
        // Relabels the tip buttons so their amounts match the subtotal chosen above.
        setTipButtonText();
        
        // Empties the amount field so that a tip typed during an earlier call cannot reach the
        // Done handler. Focus then goes to the field.
        amount.setText( "" );
        amount.requestFocus();
        
        show();
    }

	/**
	 * Back closes the dialog without storing a tip. The orientation is handed back, the dialog is
	 * dismissed and startMagReader is called on the program.
	 */
	public void onBackPressed()
	{
		program.reorient();
		this.dismiss();
        program.startMagReader();
		return;
	}
    
    /**
     * Adds a view on top of the content set by setContentView instead of replacing it. initialize
     * uses this to lay the number pad overlay over the whole dialog.
     */
    public void addView(View object, LayoutParams params)
    {
        addContentView(object, params);
    }
        
	//Removes any periods from the text.
    public String removeDecimal( String text )
    {
    	String result = "";
    	char chr;
    	for ( int i = text.length() - 1; i >= 0; i-- )
    	{
    		chr = text.charAt( i );
    		if ( chr != '.' )
    		{
    			result = chr + result;
    		}
    	}
    	return result;
    }

	//Shows each tip button's amount for the current subtotal.
    private void setTipButtonText()
    {
        if ( tipButtons != null && tipButtons.size() > 0 )
        {
            for (int i = 0; i < tipButtons.size(); i++)
            {
                TipButton tipButton = (TipButton) tipButtons.get( i );
                
                Double subTotalDouble = orderSubTotal;
                tipButton.setText( tipButton.label + currency + decimal.format( subTotalDouble * tipButton.value ) );
            }
        }

        return;
    }

	/**
	 * Builds the whole dialog from a table of string settings. Everything after the density switch
	 * runs only when settings is non-null; with a null table every view stays null and showScreen
	 * cannot run. Top, Left, Width, Height and the font sizes go through Integer.parseInt
	 * unguarded, so a non-numeric value throws out of this method.
	 */
	public void initialize( final Hashtable settings )
    {
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;
        
        this.titleHeight = 0;

        switch (densityDpi)
        {
	        case 120:
	    		this.titleHeight = 48;				                    
	        	break;
	        case 160:
	    		this.titleHeight = 64;				                    
	        	break;
	        case 240:
	    		this.titleHeight = 96;				                    
	        	break;
	        default:
	    		this.titleHeight = 96;				                    
	        	break;
        }

        // All containers and total views are created before the settings are read, because the
        // BackgroundColor branch colors them directly.
        numberPad = new RelativeLayout( program.getContext() );
        tipLayoutLeft = new LinearLayout( program.getContext() );
        tipLayoutLeft.setOrientation( LinearLayout.VERTICAL );
        tipLayoutRight = new LinearLayout( program.getContext() );
        tipLayoutRight.setOrientation( LinearLayout.VERTICAL );
        totalLayout = new LinearLayout( program.getContext() );
        totalLayout.setOrientation( LinearLayout.VERTICAL );
        padBorder = new LinearLayout( program.getContext() );
        padBorder.setOrientation( LinearLayout.VERTICAL );
        padLayout = new RelativeLayout( program.getContext() );
        buttonsRow1 = new LinearLayout( program.getContext() );
        buttonsRow1.setOrientation( LinearLayout.HORIZONTAL );
        buttonsRow2 = new LinearLayout( program.getContext() );
        buttonsRow2.setOrientation( LinearLayout.HORIZONTAL );
        buttonsBottom = new LinearLayout( program.getContext() );
        buttonsBottom.setOrientation( LinearLayout.VERTICAL );
        subTotalTextView = new TextView( program.getContext() );
        taxTextView = new TextView( program.getContext() );
        autoGratuityTextView = new TextView( program.getContext() );
        tipTextView = new TextView( program.getContext() );
        totalTextView = new TextView( program.getContext() );        
        mainPanel = new LinearLayout( program.getContext() );
        mainPanel.setOrientation( LinearLayout.HORIZONTAL );

        main = new LinearLayout( program.getContext() );
        main.setOrientation( LinearLayout.VERTICAL );

        new DecimalFormatSymbols();
        // The currency prefix is fixed here once; showScreen and every handler append it
        // unchanged.
        currency = program.getLiteral( "$" ) + " ";

        if (settings != null)
        {
            // Each of these four keys is applied only when present and non-empty, so a missing key
            // keeps the field's current value, 0 at first.
            String value = (String) settings.get( "Top" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
                	this.top = Integer.parseInt( value );                		
            	}
            }

            value = (String) settings.get( "Left" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
                	this.left = Integer.parseInt( value );                		
            	}
            }

            value = (String) settings.get( "Width" );
            if (value != null )
            {
            	if ( value.length() > 0 )
            	{
                	this.width = Integer.parseInt( value );
            	}
            }

            value = (String) settings.get( "Height" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
                	this.height = Integer.parseInt( value );
            	}
            }

            value = (String) settings.get( "Orientation" );
            if ( value != null && value.compareToIgnoreCase( "Landscape" ) == 0 )
            {
            	this.portrait = false;
            }
            
            // Any colour string Color.parseColor accepts, such as "#RRGGBB", colors the pad
            // background and the main panels, while the total lines stay white and the number pad
            // gray. If the colour cannot be parsed, the catch resets the panels to transparent
            // instead.
            value = (String) settings.get( "BackgroundColor" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
            		try
            		{
                    	padLayout.setBackgroundColor( Color.parseColor( value ) );
                    	totalLayout.setBackgroundColor( Color.WHITE );
                    	tipTextView.setBackgroundColor( Color.WHITE );
                    	subTotalTextView.setBackgroundColor( Color.WHITE );
                    	taxTextView.setBackgroundColor( Color.WHITE );
                    	totalTextView.setBackgroundColor( Color.WHITE );
                    	numberPad.setBackgroundColor( Color.GRAY );
                    	mainPanel.setBackgroundColor(Color.parseColor( value ));
                    	main.setBackgroundColor(Color.parseColor( value ));
            		}
                	catch ( Exception error )
                	{
                    	padLayout.setBackgroundColor( Color.TRANSPARENT );
                    	totalLayout.setBackgroundColor( Color.TRANSPARENT );
                    	totalLayout.setBackgroundColor( Color.TRANSPARENT );
                    	tipTextView.setBackgroundColor( Color.TRANSPARENT );
                    	subTotalTextView.setBackgroundColor( Color.WHITE );
                    	taxTextView.setBackgroundColor( Color.WHITE );
                    	numberPad.setBackgroundColor( Color.TRANSPARENT );
                    	mainPanel.setBackgroundColor(Color.TRANSPARENT);
                    	main.setBackgroundColor(Color.TRANSPARENT);
                	}
            	}
            }
            
            // Text colour for the buttons; an unparseable colour falls back to black.
            value = (String) settings.get( "TextColor" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
                	try
                	{
	            		this.textColor = Color.parseColor( value );
                	}
                	catch ( Exception error )
                	{
                		this.textColor = Color.BLACK;
                	}
            	}
            }
            // Any WindowMargin that fails to parse is treated as 20, the same as the field's
            // starting value.
            value = (String) settings.get( "WindowMargin" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
                	try
                	{
                		this.border = Integer.parseInt( value );
                	}
                	catch ( Exception error )
                	{
                		this.border = 20;
                	}
            	}
            }

            // If Button1 is set, the settings table itself is read for Button1 to Button4, and any
            // missing or empty entry is left out. Otherwise four defaults of 10, 15, 18 and 20
            // percent are used. Each value loses its % signs and is divided by 100, so "18%" gives
            // 0.18 with label "18% - ". A non-numeric value still makes a button, labelled
            // "Invalid Button", with value 0.
            Hashtable tipPercentages = new Hashtable();
            value = (String) settings.get( "Button1" );          
            
            if (value != null && !value.isEmpty())
            {
            	tipPercentages = settings;
            }
            else
            {
            	tipPercentages.put("Button1", "10%");
            	tipPercentages.put("Button2", "15%");
            	tipPercentages.put("Button3", "18%");
            	tipPercentages.put("Button4", "20%");
            }

        	// The list is rebuilt on every call, and at least one button is always added: either
        	// Button1 is non-empty or the four defaults apply.
        	tipButtons = new ArrayList();    	

            for (int i = 1; i <= 4; i++)
            {
                value = (String) tipPercentages.get( "Button" + i );
                if (value != null) 
                {
                    if ( value.length() > 0 )
                    {
                    	try
                    	{
                            String percentText = value.replace( "%", "" );
	                        if ( percentText != null ) 
                            {
	                            String label = value + " - ";
                                float percent = 0;
                                try
                                {
                                	percent = Float.parseFloat( percentText ) / 100;
                                }
                                catch ( Exception error )
                                {
                                	label = "Invalid Button";
                                }
                            
	                            TipButton newButton = new TipButton(program.getContext(), label, percent);
	                            tipButtons.add( newButton );
                            }
                    	}
                    	catch (Exception error)
                    	{
                            // A malformed button setting is skipped.
                    	}
                    }
                }
            }

            // The screen size is taken as the display reports it now, then swapped so that width
            // and height match the orientation the dialog will run in.
            this.screenWidth = program.getContext().getResources().getDisplayMetrics().widthPixels;
        	screenHeight = program.getContext().getResources().getDisplayMetrics().heightPixels;

        	//We're in portrait mode but the screen is wider than it is long, so we're in the wrong orientation.
        	//Swap width and height for calculation purposes.
        	if (portrait && screenWidth > screenHeight)
        	{
        		screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
            	screenHeight = program.getContext().getResources().getDisplayMetrics().widthPixels;
        	}
        	if ( !portrait && screenWidth < screenHeight )
        	{
        		screenWidth = program.getContext().getResources().getDisplayMetrics().heightPixels;
            	screenHeight = program.getContext().getResources().getDisplayMetrics().widthPixels;
        	}
        	
            // Percentages become pixels with int arithmetic, which truncates before Math.round is
            // reached: a 1280-pixel height with Height 33 gives 42240 / 100 = 422.
            this.viewWide = Math.round( (this.screenWidth * this.width) / 100 );
        	this.viewHigh = Math.round( (this.screenHeight * this.height) / 100 );

        	this.viewLeft = Math.round( (this.screenWidth * this.left) / 100 );
        	this.viewTop = Math.round( (this.screenHeight * this.top) / 100 );
        	
    		// FontName defaults to "android:arial". Underscores become spaces, so a setting can
    		// name a family that contains spaces.
    		value = (String) settings.get( "FontName" );
            String fontName = "android:arial";
    		if ( value != null )
    		{
    			if ( value.length() > 0 )
    			{
    				fontName = value.replaceAll( "_", " " );
    			}
    		}
    		// FontStyle is matched case-insensitively against BOLD, ITALIC and BOLDITALIC. A
    		// missing or unmatched style gives Typeface.NORMAL.
    		String fontStyleName = (String) settings.get( "FontStyle" );
    		value = (String) settings.get( "FontSmallSize" );
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
            		Integer.parseInt( value ); 
                }
            }
    		value = (String) settings.get( "FontMediumSize" );
            int fontMediumSize = 10;
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
            		fontMediumSize = Integer.parseInt( value ); 
                }
            }
    		value = (String) settings.get( "FontLargeSize" );
            int fontLargeSize = 12;
            if ( value != null )
            {
            	if ( value.length() > 0 )
            	{
            		fontLargeSize = Integer.parseInt( value ); 
                }
            }

    		if (fontStyleName == null)
    		{
    			fontStyleName = "Plain";
    		}
            int fontStyle = Typeface.NORMAL;
    		if ( fontStyleName.compareToIgnoreCase( "BOLD" ) == 0 ) 
    		{
    			fontStyle = Typeface.BOLD;
    		}
    		if (fontStyleName.compareToIgnoreCase( "ITALIC" ) == 0 ) 
    		{
    			fontStyle = Typeface.ITALIC;
    		}

    		if (fontStyleName.compareToIgnoreCase( "BOLDITALIC" ) == 0 ) 
    		{
    			fontStyle = Typeface.BOLD_ITALIC;
    		}

    		
    		Typeface fontObject = null;
    		Typeface fontObjectBold = null;
    		// An "android:" prefix selects a system family: substring(8) drops those eight
    		// characters, leaving "arial" for the default. Any other name gets ".ttf" appended and
    		// is loaded lowercased from the app's assets; a failed load shows a toast and leaves
    		// fontObject null. fontObjectBold is only created in the system branch.
    		if ( fontName.toLowerCase().contains( "android:" ) )
    		{
    			fontName = fontName.substring( 8 );
                fontObject = Typeface.create( fontName, fontStyle );
                fontObjectBold = Typeface.create( fontName, Typeface.BOLD );
    		}
    		else
    		{
    			fontName = fontName + ".ttf";
    	        
    	        try 
    	        {
    	            fontObject = Typeface.createFromAsset( program.getAssets(), fontName.toLowerCase() );
    	        }
    	        catch (Exception error)
    	        {
    	        	fontObject = null;
    	            Toast.makeText( program.getContext(), program.getLiteral( "Font" ) + " " + fontName + " " + program.getLiteral( "doesn't exist for this app" ), Toast.LENGTH_LONG).show();				                        	
    	        }
    		}
    		
    		// Panel sizes, with viewWide 720, viewHigh 1000, border 20 and titleHeight 96: column
    		// and audioRow are 700 / 4 = 175, totalPanelHeight is 884 / 3 = 294,
    		// tipButtonPanelHeight is 294 * 2 = 588 because the division happens first, and row is
    		// 98.
    		this.textSize = fontLargeSize;
    		int audioRow = (this.viewWide - this.border) / 4;
    		this.column = (this.viewWide - this.border) / 4;
    		this.totalPanelHeight = Math.round((this.viewHigh - ((this.border + this.titleHeight) + 0)) / 3);
    		this.tipButtonPanelHeight = Math.round( ((this.viewHigh - ((this.border + this.titleHeight) + 0)) / 3) * 2 );
    		this.row = this.tipButtonPanelHeight / 6;
    		
    		LayoutParams viewParameters = null;
    		LinearLayout.LayoutParams layoutParameters = null;
    		RelativeLayout.LayoutParams relativeParameters = null;
            
            // Number pad cells are a fifth of the width by an eighth of the height: with 720 by
            // 1000 each cell is 144 by 125. The pad area is 3 * 144 + 10 = 442 wide and 6 * 125 +
            // 10 = 760 high.
            int padWide = this.viewWide / 5;
    		int padHigh = this.viewHigh / 8;
            
    		numberPadWidth = (padWide * 3) + (this.border / 2);
    		numberPadHeight = (padHigh * 6) + (this.border / 2);	
    		
    		numberPadLeft = Math.round( (this.screenWidth * ((this.screenWidth - numberPadWidth) / 2)) / 100 );
    		numberPadTop = Math.round( (this.screenHeight * ((this.screenHeight - numberPadHeight) / 2)) / 100 );

    		//Draw the main view of the screen.
    		viewParameters = new FrameLayout.LayoutParams( this.viewWide - this.border, this.viewHigh );
    		// main is the dialog content: one column that receives the totals, the tip button
    		// columns and the bottom button rows at the end of this method. It is the usable width
    		// wide and the full dialog height.
    		setContentView( main, viewParameters );
    		setTitle( program.getLiteral( "Add Tip:" ) );
    		
    		// Every line of the totals panel is half a row high, 49 pixels in the example above,
    		// centred in the panel.
    		LinearLayout.LayoutParams lineParameters = new LinearLayout.LayoutParams( this.viewWide - this.border, this.row/2 );
    		lineParameters.gravity = Gravity.CENTER;

    		LinearLayout tempLineLayout = new LinearLayout( program.getContext() );
    		tempLineLayout.setOrientation( LinearLayout.HORIZONTAL );
    		tempLineLayout.setBackgroundColor( Color.TRANSPARENT );            			
            	
            layoutParameters = new LinearLayout.LayoutParams( this.viewWide - this.border, this.row /2 );
            TextView tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( layoutParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.CENTER );
            tempTextView.setTypeface( fontObjectBold );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "Your Order:" ) );
            tempTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( tempTextView );
    		
            // The header line is bold and centred; the lines after it pair a right-aligned label
            // with a left-aligned value.
            totalLayout.addView( tempLineLayout, lineParameters );
            
    		tempLineLayout = new LinearLayout( program.getContext() );
    		tempLineLayout.setOrientation( LinearLayout.HORIZONTAL );
    		tempLineLayout.setBackgroundColor( Color.TRANSPARENT );            			
            	
            // Labels take half the dialog width and are right-aligned, so the colons line up and
            // each value starts at the centre line. This one parameter object is reused for every
            // label.
            LinearLayout.LayoutParams labelParameters = new LinearLayout.LayoutParams( (this.viewWide/2) - (this.border/2), LayoutParams.WRAP_CONTENT );
            labelParameters.gravity = Gravity.RIGHT; 
            tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( labelParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.RIGHT );
            tempTextView.setTypeface( fontObject );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "SubTotal: " ) );
            tempTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( tempTextView );
                			
            layoutParameters = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            layoutParameters.gravity = Gravity.LEFT; 
            subTotalTextView.setLayoutParams( layoutParameters );
            subTotalTextView.setTextSize( fontMediumSize );
            subTotalTextView.setGravity( Gravity.LEFT );
            subTotalTextView.setTypeface( fontObject );
            subTotalTextView.setPadding( 0, 0, 0, 0 );
            subTotalTextView.setText( "" );
            subTotalTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( subTotalTextView );
            
            totalLayout.addView( tempLineLayout, lineParameters );
    		
    		// The tax line is kept in a field so that showScreen can hide it when the card does
    		// not cover the whole order.
    		totalLine3 = new LinearLayout( program.getContext() );
            totalLine3.setOrientation( LinearLayout.HORIZONTAL );
            totalLine3.setBackgroundColor( Color.TRANSPARENT );            			
            	
            tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( labelParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.RIGHT );
            tempTextView.setTypeface( fontObject );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "Tax: " ) );
            tempTextView.setTextColor( Color.DKGRAY );
            totalLine3.addView( tempTextView );

            taxTextView.setLayoutParams( layoutParameters );
            taxTextView.setTextSize( fontMediumSize );
            taxTextView.setGravity( Gravity.LEFT );
            taxTextView.setTypeface( fontObject );
            taxTextView.setPadding( 0, 0, 0, 0 );
            taxTextView.setText( "" );
            taxTextView.setTextColor( Color.DKGRAY );
            totalLine3.addView( taxTextView );
            
            totalLayout.addView( totalLine3, lineParameters );

            // The gratuity line is kept in a field so that showScreen can hide it when the order
            // has no automatic gratuity.
            totalLine4 = new LinearLayout( program.getContext() );
            totalLine4.setOrientation( LinearLayout.HORIZONTAL );
            totalLine4.setBackgroundColor( Color.TRANSPARENT );            			
            	
            tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( labelParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.RIGHT );
            tempTextView.setTypeface( fontObject );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "Gratuity: " ) );
            tempTextView.setTextColor( Color.DKGRAY );
            totalLine4.addView( tempTextView );

            autoGratuityTextView.setLayoutParams( layoutParameters );
            autoGratuityTextView.setTextSize( fontMediumSize );
            autoGratuityTextView.setGravity( Gravity.LEFT );
            autoGratuityTextView.setTypeface( fontObject );
            autoGratuityTextView.setPadding( 0, 0, 0, 0 );
            autoGratuityTextView.setText( "" );
            autoGratuityTextView.setTextColor( Color.DKGRAY );
            totalLine4.addView( autoGratuityTextView );
            
            totalLayout.addView( totalLine4, lineParameters );

            
            
            tempLineLayout = new LinearLayout( program.getContext() );
    		tempLineLayout.setOrientation( LinearLayout.HORIZONTAL );
    		tempLineLayout.setBackgroundColor( Color.TRANSPARENT );            			
            	
            tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( labelParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.RIGHT );
            tempTextView.setTypeface( fontObject );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "Tip: " ) );
            tempTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( tempTextView );

            tipTextView.setLayoutParams( layoutParameters );
            tipTextView.setTextSize( fontMediumSize );
            tipTextView.setGravity( Gravity.LEFT );
            tipTextView.setTypeface( fontObject );
            tipTextView.setPadding( 0, 0, 0, 0 );
            // The tip line starts at 0.00 until showScreen fills in the tender sum.
            tipTextView.setText( "  " + currency + decimal.format( 0.00 ) );
            tipTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( tipTextView );
            
            totalLayout.addView( tempLineLayout, lineParameters );
            
            tempLineLayout = new LinearLayout( program.getContext() );
    		tempLineLayout.setOrientation( LinearLayout.HORIZONTAL );
    		tempLineLayout.setBackgroundColor( Color.TRANSPARENT );            			
            	
            tempTextView = new TextView( program.getContext() );
            tempTextView.setLayoutParams( labelParameters );
            tempTextView.setTextSize( fontMediumSize );
            tempTextView.setGravity( Gravity.RIGHT );
            tempTextView.setTypeface( fontObject );
            tempTextView.setPadding( 0, 0, 0, 0 );
            tempTextView.setText( program.getLiteral( "Total: " ) );
            tempTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( tempTextView );

            totalTextView.setLayoutParams( layoutParameters );
            totalTextView.setTextSize( fontMediumSize );
            totalTextView.setGravity( Gravity.LEFT );
            totalTextView.setTypeface( fontObject );
            totalTextView.setPadding( 0, 0, 0, 0 );
            totalTextView.setText( "" );
            totalTextView.setTextColor( Color.DKGRAY );
            tempLineLayout.addView( totalTextView );
            
            totalLayout.addView( tempLineLayout, lineParameters );
            
        	// getIdentifier returns 0 for a drawable name the app does not contain. Each lookup
        	// that can miss therefore falls back to the "number" drawable.
        	int fill1Graphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        	if ( fill1Graphic <= 0 )
        	{
        		fill1Graphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
        	}
        	int pressedGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
        	int focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn01", "drawable", program.getActivity().getPackageName() );
        	
            // Tip buttons are two columns wide minus 5, and they share the tip panel height minus
            // 24. With four buttons and the example sizes that gives 345 by 141, with margins of
            // round(1000 * 0.005) = 5. numTipButtons is at least 1, so the division is defined.
            int numTipButtons = tipButtons.size();
            int buttonWide = (column * 2) - 5;
            int buttonHigh = (this.tipButtonPanelHeight - 24)/numTipButtons;
            int buttonMargin = (int) Math.round(this.viewHigh * 0.005);
    		
            LinearLayout tipButtonsRow = new LinearLayout( program.getContext() );
            tipButtonsRow.setGravity( Gravity.CENTER );
            layoutParameters = new LinearLayout.LayoutParams( buttonWide, buttonHigh );
            layoutParameters.setMargins( 0, buttonMargin, buttonMargin, buttonMargin );

            //The LinearLayout that contains the Button will be wrap_content so that it only takes up as much space as needed.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, 0, 0, 0);
            
            for (int i = 0; i < numTipButtons; i++)
            {
                final TipButton thisButton = (TipButton) tipButtons.get( i );
            	// Tip buttons get ids from 2000 upward, away from the small ids used by the other
            	// buttons.
            	thisButton.setId( 2000 + i );
            	thisButton.setFocusable( true );
            	thisButton.setText( thisButton.label );
            	
            	thisButton.setOnClickListener
            	(
            		new View.OnClickListener()
            		{
            			// Example: subtotal 40 and value 0.15 give a tip of 6.00. With orderTotal
            			// 44 the total line shows 50.00. Writing the tip into the amount field
            			// also makes it the value the Done handler stores.
            			public void onClick( View button )
            			{
            				Double tipDouble = orderSubTotal * thisButton.value;
            				Double newTotal = orderTotal + tipDouble;
            				amount.setText( decimal.format( tipDouble ) );
            				tipTextView.setText( "  " + currency + decimal.format( tipDouble ) );
            				totalTextView.setText( "  " + currency + decimal.format( newTotal ) );                				
            			}
            		}
            	);
            	
            	thisButton.setTypeface( fontObject );
            	thisButton.setTextColor( this.textColor );
            	thisButton.setTextSize( this.textSize );
            	
            	int enabledGraphic = program.getActivity().getResources().getIdentifier( "posbtn02", "drawable", program.getActivity().getPackageName() );
            	if ( enabledGraphic <= 0 )
            	{
            		enabledGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
            	}

	        	// A StateListDrawable uses the first entry whose states match, so the order
	        	// matters. Pressed and focused show one drawable, enabled shows another, and the
	        	// empty entry catches everything else.
	        	StateListDrawable buttonGraphic = new StateListDrawable();
	        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( focusGraphic ) );
	        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
	        	buttonGraphic.addState( new int [] {android.R.attr.state_enabled }, program.getActivity().getResources().getDrawable( enabledGraphic ) );
	        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
	        		        	
	        	thisButton.setBackgroundDrawable( buttonGraphic );
            	
            	thisButton.setFocusable( true );
            	thisButton.setTypeface( fontObject );
            	thisButton.setPadding( 0, 0, 0, 0 );
	            thisButton.setLayoutParams( layoutParameters );
	            tipButtonsRow.addView( thisButton );
	            
	            // The first two buttons go to the left column and the rest to the right: 10% and
	            // 15% on the left, 18% and 20% on the right with the defaults.
	            if (i < 2)
	            {
	            	tipLayoutLeft.addView( tipButtonsRow, lp1 );
	            }
	            else
	            {
	            	tipLayoutRight.addView( tipButtonsRow, lp1 );
	            }
	            
	            // Each button gets its own centred row, because a view can belong to only one
	            // parent.
	            tipButtonsRow = new LinearLayout( program.getContext() );
	            tipButtonsRow.setGravity( Gravity.CENTER );
            }

            layoutParameters = new LinearLayout.LayoutParams( buttonWide, buttonHigh );
    		layoutParameters.setMargins( 0, buttonMargin, buttonMargin, buttonMargin/2 );	
            
            Button button = new Button( program.getContext() );
            button.setId( 251 );
            button.setText( program.getLiteral("No Tip") );
            button.setTextColor( this.textColor );
            // Register a callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.                		
            button.setOnClickListener
            (
            	new View.OnClickListener()
            	{
               		// No Tip clears the field and tip line, then runs the Done handler. The empty
               		// text makes it store a tip of 0 and close the dialog.
               		public void onClick(View button)
               		{
               			amount.setText("");
               			tipTextView.setText( "  " + currency + decimal.format( 0.00 ) );
                    	doneButton.performClick();
               		}
            	}
            );
            button.setTypeface( fontObject );
            button.setTextSize( this.textSize );

            focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn05", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	StateListDrawable buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	button.setBackgroundDrawable( buttonGraphic );
        	button.requestFocus();
        	button.setTypeface( fontObject );
        	button.setPadding( 0, 0, 0, 0 );
            
            buttonsRow1.addView( button, layoutParameters );

            layoutParameters = new LinearLayout.LayoutParams( buttonWide, buttonHigh );
    		layoutParameters.setMargins( buttonMargin, buttonMargin, buttonMargin, buttonMargin );	

            
            button = new Button( program.getContext() );
            button.setId( 252 );
            button.setText( program.getLiteral("Custom Tip") );
            button.setTextColor( this.textColor );
            // Register a callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.                		
            button.setOnClickListener
            (
            	new View.OnClickListener()
            	{
               		// Custom Tip shows the number pad overlay; the pad's Cancel and Done buttons
               		// hide it again.
               		public void onClick(View button)
               		{
               			padBorder.setVisibility( View.VISIBLE );
               		}
            	}
            );
            button.setTypeface( fontObject );
            button.setTextSize( this.textSize );

            focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
  
        	button.setBackgroundDrawable( buttonGraphic );
        	button.requestFocus();
        	button.setTypeface( fontObject );
        	button.setPadding( 0, 0, 0, 0 );
            
            buttonsRow1.addView( button, layoutParameters );
            
            // The bottom rows are audioRow * 4 wide, 700 in the example, which is the usable width
            // rounded down to a multiple of four.
            int rowWide = audioRow * 4;
            layoutParameters = new LinearLayout.LayoutParams( rowWide, buttonHigh );
            layoutParameters.gravity = Gravity.CENTER;   
            buttonsBottom.addView( buttonsRow1, layoutParameters );
                                    
            doneButton = new Button( program.getContext() );
            doneButton.setId( 200 );
            doneButton.setFocusable( true );
            doneButton.setText( program.getLiteral( "Done" ) );
            doneButton.setTextColor( this.textColor );
    		doneButton.setOnClickListener
            (
               	new View.OnClickListener()
               	{
               		// Dismisses first, then reads the amount field. Empty text counts as a tip of
               		// 0. A value that parses is stored through storeTipAmountOnTerminal. A
               		// NumberFormatException shows a toast, and showScreen reopens the dialog with
               		// refreshed totals.
               		public void onClick( View view)
               		{
       	    			dismiss();
                    	
                        String text = amount.getText().toString();
                        
                        double tipAmount = 0;
        	            boolean numericAmount = true;
                        
		                if (text.length() >= 1)
		                {
		                	try
		                	{
		                		// The "#.##" regional format reads the typed text into a number,
		                		// as the watcher does below.
		                		RegionalDecimalFormat regionalDecimal = new RegionalDecimalFormat("#.##");
   		                 		tipAmount = regionalDecimal.convertRegionalTextToDecimal(regionalDecimal, text);
		                	}
			                catch (NumberFormatException error)
							{
			                    Toast.makeText( program.getContext(), program.getLiteral( "Invalid Tip Amount. Tip not accepted" ), Toast.LENGTH_LONG ).show();
		                    	numericAmount = false;
			                }
		                }
		                
		                if ( numericAmount )
		                {
		                	// The second argument is passed as true on every path that stores a
		                	// tip, including No Tip.
		                	program.storeTipAmountOnTerminal( tipAmount, true );
		                    dismiss();
		                	return;
		                }
		            	showScreen();
               		}
               	}
            );
            doneButton.setTypeface( fontObject );
            
            // The Done button spans the full row width minus 5 and sits two margins below the row
            // above.
            layoutParameters = new LinearLayout.LayoutParams( (audioRow*4) - 5, buttonHigh );
    		layoutParameters.setMargins( 0, buttonMargin * 2, buttonMargin, 0 );	

            doneButton.setId( 290 );
            doneButton.setTextSize( this.textSize );
            doneButton.setPadding( 0, 0, 0, 0 );
            
    		focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn08", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	
        	doneButton.setBackgroundDrawable( buttonGraphic );
        	doneButton.setFocusable( true );
        	doneButton.setTypeface( fontObject );
        	
            buttonsRow2.addView( doneButton, layoutParameters );

            rowWide = audioRow * 4;
            layoutParameters = new LinearLayout.LayoutParams( rowWide, buttonHigh );
            layoutParameters.gravity = Gravity.CENTER;         	
            buttonsBottom.addView( buttonsRow2, layoutParameters );
            
    		// Create the amount text box 
    		amount = new EditText( program.getContext() );
    		// The amount field's id is the anchor the number pad is placed below inside padLayout.
    		amount.setId( 100 );

    		relativeParameters = new RelativeLayout.LayoutParams( padWide * 3, padHigh );
    		relativeParameters.addRule( RelativeLayout.ALIGN_PARENT_TOP );
    		relativeParameters.addRule( RelativeLayout.CENTER_HORIZONTAL );
    		relativeParameters.setMargins( 0, 5, 0, 0 );
            amount.setLayoutParams( relativeParameters );
    		amount.setTextSize( this.textSize );

            amount.setGravity( Gravity.CENTER );
            amount.setTypeface( fontObject );
            // Digits are entered only through the on-screen pad. The soft keyboard is kept hidden,
            // and the touch listener below consumes every touch on the field.
            amount.setInputType(InputType.TYPE_CLASS_NUMBER);
            amount.setBackgroundColor( Color.WHITE );			
            amount.setTextColor( Color.BLACK );
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            amount.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View object, MotionEvent event)
                {
                	return true;
                }
            });            			

            // Runs after every change to the amount field, including those made by tip buttons,
            // pad keys and clears. It keeps at most two decimals and updates the tip and total
            // lines from the value.
            amount.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable string)
                {
                     String text = amount.getText().toString();
                     int length = string.length();
                     
                     // The substring from the point includes the point itself, so a length over 3
                     // means a third decimal. For "12.345" the last character is deleted, leaving
                     // "12.34". That deletion calls this watcher again, this time with text that
                     // passes.
                     if (text.indexOf( "." ) > -1)
                     {
                         String afterDecimal = text.substring( text.indexOf(".") );
                         if (afterDecimal.length() > 3)
                         {
                        	 string.delete(length-1, length);
                         }
                     }
                     
                     String amountString = amount.getText().toString();
                     double amountDouble = 0;

                     try
                     {
                      	RegionalDecimalFormat regionalDecimal = new RegionalDecimalFormat( "#.##" );
                      	amountDouble = regionalDecimal.convertRegionalTextToDecimal( regionalDecimal, amountString );
                    }
                     catch (Exception error)
                     {
                       	amountDouble = 0;
                     }		                
                     
                     // Only a positive value rewrites the tip line. A zero or unparseable value
                     // leaves the tip line as it was, while the total below still becomes
                     // orderTotal plus that value.
                     if ( amountDouble > 0 )
                	 {
                		 tipTextView.setText( "  " + currency + decimal.format( amountDouble ) );
                	 }
                	 
                	 Double newTotal = orderTotal + amountDouble;
                	 totalTextView.setText( "  " + currency + decimal.format( newTotal ) );                				
                }

                public void beforeTextChanged(CharSequence string, int start, int before, int count)
                {
                }

                public void onTextChanged(CharSequence string, int start, int before, int count)
                {
                }
            });
            amount.setPadding( 0, 0, 0, 0 );            
            padLayout.addView( amount );
            
            // All digit keys share the dark drawable for every state. The pressed lookup has no
            // fallback and relies on "darkbutton" existing.
            int darkGraphic = program.getActivity().getResources().getIdentifier( "darkbutton", "drawable", program.getActivity().getPackageName() );
    		if (darkGraphic <= 0 )
    		{
    			darkGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
    		pressedGraphic = program.getActivity().getResources().getIdentifier( "darkbutton", "drawable", program.getActivity().getPackageName() );
    		
    		// The pad is a 5-row by 3-column RelativeLayout grid: 7 8 9, 4 5 6, 1 2 3, 0 00 .,
    		// then Clear, Cancel and Done. Each key is placed below the key above it and right of
    		// its left neighbour. Rules resolve by id among the pad's own children.
    		Button seven = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );

        	seven.setBackgroundDrawable( buttonGraphic );
        	seven.setId( 700 );
    		seven.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.ALIGN_TOP );
            relativeParameters.addRule( RelativeLayout.ALIGN_LEFT ); 
            seven.setLayoutParams( relativeParameters );
            numberPad.addView( seven );
            seven.setPadding( 0, 0, 0, 0 );
            seven.setText( "7" );
            seven.setTextColor( Color.WHITE );
            seven.setTypeface( fontObjectBold );
            
            seven.setOnClickListener
            (
       			new View.OnClickListener()
       			{
            		public void onClick(View view)
            		{
		            	// The text is read back after setText because the watcher may have trimmed
		            	// a third decimal. Selecting the length from before the trim would point
		            	// past the end of the field.
		            	String text = amount.getText().toString() + "7";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
            		}
       			}
            );

            Button eight = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );

        	eight.setBackgroundDrawable( buttonGraphic );
        	eight.setId( 800 );
    		eight.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.ALIGN_TOP );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, seven.getId() );
            eight.setLayoutParams( relativeParameters );
            numberPad.addView( eight );
            eight.setPadding( 0, 0, 0, 0 );
            eight.setText( "8" );
            eight.setTextColor( Color.WHITE );
            eight.setTypeface( fontObjectBold );

            eight.setOnClickListener
            (
       			new View.OnClickListener()
       			{
            		public void onClick(View view)
            		{
		            	String text = amount.getText().toString() + "8";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
            		}
       			}
            );

            
            
            Button nine = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	nine.setBackgroundDrawable( buttonGraphic );
        	nine.setId( 900 );
    		nine.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.ALIGN_TOP );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, eight.getId() );
            nine.setLayoutParams( relativeParameters );
            numberPad.addView( nine );
            nine.setPadding( 0, 0, 0, 0 );
        	nine.setText( "9" );
        	nine.setTextColor( Color.WHITE );
        	nine.setTypeface( fontObjectBold );

        	nine.setOnClickListener
        	(
            	new View.OnClickListener()
           		{
        			
           			public void onClick(View view)
           			{
       		        	String text = amount.getText().toString() + "9";
       		        	amount.setText( text );
       		        	text = amount.getText().toString();
       		        	amount.setSelection( text.length() );
           			}
           		}
           	);

            Button four = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	four.setBackgroundDrawable( buttonGraphic );
        	four.setId( 400 );
    		four.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, seven.getId() );
            relativeParameters.addRule( RelativeLayout.ALIGN_LEFT ); 
            four.setLayoutParams( relativeParameters );
            numberPad.addView( four );
            four.setPadding( 0, 0, 0, 0 );
            four.setText( "4" );
            four.setTextColor( Color.WHITE );
            four.setTypeface( fontObjectBold );

            four.setOnClickListener
            (
       			new View.OnClickListener()
       			{
		            public void onClick(View view)
		            {
		            	String text = amount.getText().toString() + "4";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
		            }
       			}
            );
            
            Button five = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	five.setBackgroundDrawable( buttonGraphic );
        	five.setId( 500 );
    		five.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, eight.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, four.getId() );
            five.setLayoutParams( relativeParameters );
            numberPad.addView( five );
            five.setPadding( 0, 0, 0, 0 );
            five.setText( "5" );
            five.setTextColor( Color.WHITE );
            five.setTypeface( fontObjectBold );

            five.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick(View view)
           			{
       		        	String text = amount.getText().toString() + "5";
       		        	amount.setText( text );
       		        	text = amount.getText().toString();
       		        	amount.setSelection( text.length() );
           			}
           		}
           	);
            
            Button six = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	six.setBackgroundDrawable( buttonGraphic );
        	six.setId( 600 );
    		six.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, nine.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, five.getId() );
            six.setLayoutParams( relativeParameters );
            numberPad.addView( six );
            six.setPadding( 0, 0, 0, 0 );
            six.setText( "6" );
            six.setTextColor( Color.WHITE );
            six.setTypeface( fontObjectBold );

            six.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick( View view )
		            {
		            	String text = amount.getText().toString() + "6";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
		            }
           		}
           	);

            Button one = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	one.setBackgroundDrawable( buttonGraphic );
        	one.setId( 410 );
    		one.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, four.getId() );
            relativeParameters.addRule( RelativeLayout.ALIGN_LEFT ); 
            one.setLayoutParams( relativeParameters );
            numberPad.addView( one );
            one.setPadding( 0, 0, 0, 0 );
            one.setText( "1" );
            one.setTextColor( Color.WHITE );
            one.setTypeface( fontObjectBold );

            one.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick( View view )
		            {
		            	String text = amount.getText().toString() + "1";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
		            }
           		}
           	);

            Button two = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	two.setBackgroundDrawable( buttonGraphic );
        	two.setId( 420 );
    		two.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, five.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, one.getId() );
            two.setLayoutParams( relativeParameters );
            numberPad.addView( two );
            two.setPadding( 0, 0, 0, 0 );
            two.setText( "2" );
            two.setTextColor( Color.WHITE );
            two.setTypeface( fontObjectBold );

            two.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick(View view)
           			{
		            	String text = amount.getText().toString() + "2";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
		            }
           		}
           	);
            
            Button three = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	three.setBackgroundDrawable( buttonGraphic );
        	three.setId( 300 );
    		three.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, four.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, two.getId() );
            three.setLayoutParams( relativeParameters );
            numberPad.addView( three );
            three.setPadding( 0, 0, 0, 0 );
            three.setText( "3" );
            three.setTextColor( Color.WHITE );
            three.setTypeface( fontObjectBold );

            three.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick( View object )
           			{
		            	String text = amount.getText().toString() + "3";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
		            }
           		}
           	);
            
            Button zero = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	zero.setBackgroundDrawable( buttonGraphic );
        	zero.setId( 950 );
    		zero.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, one.getId() );
            relativeParameters.addRule( RelativeLayout.ALIGN_LEFT ); 
            zero.setLayoutParams( relativeParameters );
            numberPad.addView( zero );
            zero.setPadding( 0, 0, 0, 0 );
            zero.setText( "0" );
            zero.setTextColor( Color.WHITE );
            zero.setTypeface( fontObjectBold );

            zero.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick( View object )
           			{
       		        	String text = amount.getText().toString() + "0";
       		        	amount.setText( text );
       		        	text = amount.getText().toString();
       		        	amount.setSelection( text.length() );
           			}
           		}
           	);
            
            Button doubleZero = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	doubleZero.setBackgroundDrawable( buttonGraphic );
        	doubleZero.setId( 1050 );
    		doubleZero.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, two.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, zero.getId() );
            doubleZero.setLayoutParams( relativeParameters );
            numberPad.addView( doubleZero );
            doubleZero.setPadding( 0, 0, 0, 0 );
            doubleZero.setText( "00" );
            doubleZero.setTextColor( Color.WHITE );
            doubleZero.setTypeface( fontObjectBold );

            doubleZero.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick( View object )
           			{
		            	// Double zero appends two characters in one step, and the watcher trims
		            	// whichever of them would exceed two decimals.
		            	String text = amount.getText().toString() + "00";
		            	amount.setText( text );
		            	text = amount.getText().toString();
		            	amount.setSelection( text.length() );
           			}
           		}
           	);
            
            Button dot = new Button( program.getContext() );
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( darkGraphic ) );
        	
        	dot.setBackgroundDrawable( buttonGraphic );
        	dot.setId( 1150 );
    		dot.setTextSize( this.textSize );
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, three.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, doubleZero.getId() );
            dot.setLayoutParams( relativeParameters );
            numberPad.addView( dot );
            dot.setPadding( 0, 0, 0, 0 );
            dot.setText( "." );
            dot.setTextColor( Color.WHITE );
            dot.setTypeface( fontObjectBold );

            dot.setOnClickListener
           	(
           		new View.OnClickListener() 
           		{
           			public void onClick(View view)
           			{
           				// On "12" this gives "12."; a second press on text that already has a
           				// point changes nothing.
           				String text = amount.getText().toString();
           				//Only add a decimal point if there isn't already one there.
           				if ( text.indexOf( "." ) < 0 )
           				{
           					text = removeDecimal( text ) + ".";
           					amount.setText( text );
           					text = amount.getText().toString();
           					amount.setSelection( text.length() );
           				}
           				manualDecimal = true;
           			}
           		}
           	);
            
            // Clear sits in the bottom-left cell, below zero.
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, zero.getId() );
            relativeParameters.addRule( RelativeLayout.ALIGN_LEFT );
            
    		Button clear = new Button( program.getContext() );
    		clear.setId( 250 );
    		clear.setText( program.getLiteral( "Clear" ) );
    		clear.setTextColor( this.textColor );
            // Register a callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.                		
    		clear.setOnClickListener
            (
               	new View.OnClickListener()
               	{
    				// Clears the typed tip, shows a zero tip and restores the total line from the
    				// current order's total field.
    				public void onClick(View view)
    				{
                       	amount.setText("");
                       	tipTextView.setText( "  " + currency + decimal.format( 0.00 ) );
                       	totalTextView.setText( "  " + currency + decimal.format( program.getCurrentOrder().total ) );                				
    				}
               	}
            );
    		clear.setTypeface( fontObjectBold );
    		clear.setTextSize( this.textSize );

            pressedGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	clear.setBackgroundDrawable( buttonGraphic );
        	clear.requestFocus();
        	clear.setTypeface( fontObject );
        	clear.setPadding( 0, 0, 0, 0 );

        	clear.setLayoutParams( relativeParameters );
            numberPad.addView( clear );

            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, doubleZero.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, clear.getId() );

    		Button cancelLb = new Button( program.getContext() );
    		cancelLb.setId( 251 );
    		cancelLb.setText( program.getLiteral( "Cancel" ) );
    		cancelLb.setTextColor( this.textColor );
            // Register a callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.                		
    	    cancelLb.setOnClickListener
            (
               	new View.OnClickListener()
               	{
    				// Cancel only hides the overlay. Any amount already typed stays in the field
    				// and reaches the Done handler later.
    				public void onClick( View object )
    				{
    					padBorder.setVisibility( View.INVISIBLE );
    				}
               	}
            );
    		cancelLb.setTypeface( fontObjectBold );
    		cancelLb.setTextSize( this.textSize );

            pressedGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );

        	cancelLb.setBackgroundDrawable( buttonGraphic );
        	cancelLb.requestFocus();
        	cancelLb.setTypeface( fontObject );
        	cancelLb.setPadding( 0, 0, 0, 0 );

        	cancelLb.setLayoutParams( relativeParameters );
            numberPad.addView( cancelLb );
            
            relativeParameters = new RelativeLayout.LayoutParams( padWide, padHigh );
            relativeParameters.addRule( RelativeLayout.BELOW, dot.getId() );
            relativeParameters.addRule( RelativeLayout.RIGHT_OF, cancelLb.getId() );

    		Button doneLb = new Button( program.getContext() );
    		doneLb.setId( 252 );
    		doneLb.setText( program.getLiteral( "Done" ) );
    		doneLb.setTextColor( this.textColor );
            // Register a callback to be invoked when this view is clicked. If this view is not clickable, it becomes clickable.                		
    	    doneLb.setOnClickListener
            (
               	new View.OnClickListener()
               	{
    				// The pad's Done also only hides the overlay; the typed amount is stored only
    				// when the main Done button is pressed.
    				public void onClick( View object )
    				{
    					padBorder.setVisibility( View.INVISIBLE );
    				}
               	}
            );
    		doneLb.setTypeface( fontObjectBold );
    		doneLb.setTextSize( this.textSize );

            pressedGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		focusGraphic = program.getActivity().getResources().getIdentifier( "posbtn04", "drawable", program.getActivity().getPackageName() );
    		if (focusGraphic <= 0 )
    		{
    			focusGraphic = program.getActivity().getResources().getIdentifier( "number", "drawable", program.getActivity().getPackageName() );
    		}
            
        	buttonGraphic = new StateListDrawable();
        	buttonGraphic.addState( new int [] {android.R.attr.state_pressed }, program.getActivity().getResources().getDrawable( pressedGraphic ) );
        	buttonGraphic.addState( new int [] {android.R.attr.state_focused }, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	buttonGraphic.addState( new int [] {}, program.getActivity().getResources().getDrawable( focusGraphic ) );
        	
        	doneLb.setBackgroundDrawable( buttonGraphic );
        	doneLb.requestFocus();
        	doneLb.setTypeface( fontObject );
        	doneLb.setPadding( 0, 0, 0, 0 );

        	doneLb.setLayoutParams( relativeParameters );
            numberPad.addView( doneLb );
            
            // The grid is three cells wide and five high, 432 by 625 in the example. It sits
            // centred below the amount field, which is one cell high plus a 5-pixel top margin.
            relativeParameters = new RelativeLayout.LayoutParams( padWide * 3, padHigh * 5 );
            relativeParameters.addRule( RelativeLayout.BELOW, amount.getId() );
            relativeParameters.addRule( RelativeLayout.CENTER_HORIZONTAL );
            numberPad.setLayoutParams( relativeParameters );
            
            numberPad.setId( 401 );
            padLayout.addView( numberPad );

            // padLayout is given the pad area computed earlier and centred inside padBorder.
            layoutParameters = new LinearLayout.LayoutParams( numberPadWidth, numberPadHeight );
            layoutParameters.setMargins( 0, 0, 0, 0 );
            layoutParameters.gravity = Gravity.CENTER;
            
            
            padLayout.setLayoutParams( layoutParameters );
            padBorder.addView( padLayout );
            // The overlay stays hidden until Custom Tip is pressed.
            padBorder.setVisibility( View.INVISIBLE );
			padBorder.setBackgroundColor( Color.TRANSPARENT );
			padBorder.setOnTouchListener(new View.OnTouchListener()
            	{
                // While the overlay is visible, touches outside the pad are consumed here, so the
                // tip buttons underneath cannot be pressed.
                public boolean onTouch(View v, MotionEvent event)
                {
                	return padBorder != null && padBorder.getVisibility() == View.VISIBLE;
                }
            });
			// The overlay is added on top of main and fills the whole dialog.
			addView(padBorder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// Totals panel: the full row width and a third of the height left after the border and
			// title, indented by a third of the border.
			layoutParameters = new LinearLayout.LayoutParams( (audioRow*4), this.totalPanelHeight );
            layoutParameters.setMargins( this.border/3, 0, 0, 0 );
            layoutParameters.gravity = Gravity.LEFT;
			main.addView(totalLayout, layoutParameters);
			
            // The two tip columns each take half the row width, 350 pixels in the example.
            layoutParameters = new LinearLayout.LayoutParams( (audioRow*2), LayoutParams.WRAP_CONTENT );
            layoutParameters.setMargins( this.border / 3, 0, 0, 0 );
            layoutParameters.gravity = Gravity.LEFT; 
            mainPanel.addView(tipLayoutLeft, layoutParameters); 

            layoutParameters = new LinearLayout.LayoutParams( (audioRow*2), LayoutParams.WRAP_CONTENT );
            layoutParameters.setMargins( 0, 0, 0, 0 );
            layoutParameters.gravity = Gravity.RIGHT;
			mainPanel.addView(tipLayoutRight, layoutParameters);

            layoutParameters = new LinearLayout.LayoutParams( (audioRow*3), LayoutParams.WRAP_CONTENT );
            layoutParameters.setMargins( 0, 0, 0, 0 );
            layoutParameters.gravity = Gravity.RIGHT; 

            // The tip columns are added below the totals, followed by the bottom button rows.
            viewParameters = new FrameLayout.LayoutParams( (audioRow*4), LayoutParams.WRAP_CONTENT );
            main.addView( mainPanel,viewParameters );

            layoutParameters = new LinearLayout.LayoutParams( (audioRow*4), LayoutParams.WRAP_CONTENT );
            layoutParameters.setMargins( this.border/3, 0, 0, 0 );
            layoutParameters.gravity = Gravity.BOTTOM;
            main.addView(buttonsBottom,layoutParameters);

        }
    }
}
