/*
 * Shows a title-less modal dialog that reads a code from one text field and passes it to the core
 * program. The code is used either as a gift redemption code or as a verification code for a
 * budget payment or its void. initialize turns percentage settings from a table into pixel sizes
 * and creates the root frame. Each show method then sets the mode fields and calls showScreen,
 * which rebuilds the views and shows the dialog, so initialize must run first. onCreate places the
 * window from those pixel values, the accept button picks its action from isScanScreen and
 * isVoiding, and hide restores orientation and dismisses.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.LineItem;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class ComoScanScreenGP extends Dialog implements ComoScanScreenBase
{
    /**
     * Core object that supplies the context, literals, fonts and images, and receives the redeem
     * and payment calls made from the accept button.
     */
    AccuPOSCore         program = null;
    
    /**
     * Root frame created in initialize and set as the content view on every build; its touch
     * listener consumes all touches on the background.
     */
    FrameLayout         main = null;    
    
    /**
     * Percentages read from the table: top is taken against device height, left and width against
     * device width, and height against device height.
     */
    int                 top = 0;    
    int                 left = 0;    
    int                 width = 0;    
    int                 height = 0;    
    /**
     * Pixel sizes and offsets computed in initialize; onCreate adds pad on each side to form the
     * window size, while the panel itself uses viewWide by viewHigh.
     */
    int                 viewWide = 0;    
    int                 viewHigh = 0;    
    int                 viewTop = 0;    
    int                 viewLeft = 0;    

    int                 pad = 16;
    
    /**
     * Set false only when the table's Orientation entry equals Landscape, ignoring case; it
     * chooses the device size in initialize and the orientation forced in showScreen.
     */
    public boolean      portrait = true;        
    int                 textColor = Color.WHITE;        
    boolean             print = false;    
    int                 fontSize = 14;
    int                 fontLargeSize = 24;
    
    Typeface            typeface = null;
    
    LinearLayout        mainPanel = null;    
    
    EditText            redeemEdit = null;    
    Button              cancelButton = null;
    Button              saveButton = null;
    
    /**
     * Becomes the field's hint on the next build; each show method sets it from its own literal.
     */
    String              hintText = "";
    /**
     * True sends the entered text as a redemption code; false treats it as a verification code for
     * a payment or a void.
     */
    boolean             isScanScreen = true;
    boolean             isVoiding = false;
    
    //  Values for Redeem call 
    TenderCode          tenderCode = null;
    /**
     * The show methods reset all of these, then set only the ones their mode needs, so stale
     * values from an earlier call never reach the accept handler.
     */
    double              tenderAmount = 0.0;
    Tender              comoTender = null;
    LineItem            comoLineItem = null;
    String              comoPaymentId = "";

    public ComoScanScreenGP( AccuPOSCore program )
    {
        // With no title, a transparent decor and no default cancel, only the panel background
        // shows; back and the cancel button go through the overridden onBackPressed, which calls
        // hide.
        super( program.getContext() );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setCancelable( false );
        getWindow().getDecorView().setBackgroundResource( android.R.color.transparent );
        this.program = program;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate( savedInstanceState );

        // Top-left gravity makes x and y offsets from the screen's top-left corner; for example
        // viewWide 600 with pad 16 gives a window 632 wide.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide + (pad*2);
        params.height = viewHigh + (pad*2);
        
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        
        getWindow().setAttributes( params );
    }   
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The field is null until the first buildScreen; selecting all means typed or scanned
        // input replaces any existing text.
        if( redeemEdit != null )
        {
            redeemEdit.requestFocus();
            redeemEdit.selectAll();
        }
    }

    public void showScanScreen()
    {
        // Clearing all payment context leaves the accept handler on the redeem branch.
        hintText = program.getLiteral( "Scan or Input Redemption Code" );
        isScanScreen = true;
        isVoiding = false;
        comoTender = null;
        comoLineItem = null;
        tenderCode = null;
        tenderAmount = 0.0;
        comoPaymentId = "";
        showScreen();
    }

    public void showVerificationScreen( TenderCode tc, double amount )
    {
        comoTender = null;
        comoLineItem = null;
        tenderCode = tc;
        tenderAmount = amount;
        comoPaymentId = "";
        hintText = program.getLiteral( "Input Verification Code" );
        isScanScreen = false;
        isVoiding = false;
        showScreen();
    }

    public void showVerificationScreen( Tender tender, String paymentId, boolean voiding )
    {
        comoTender = tender;
        tenderCode = null;
        comoLineItem = null;
        tenderAmount = 0.0;
        comoPaymentId = paymentId;
        hintText = program.getLiteral( "Input Verification Code" );
        isScanScreen = false;
        isVoiding = voiding;
        showScreen();
    }

    public void showVerificationScreen( LineItem lineItem, String paymentId, boolean voiding )
    {
        comoTender = null;
        tenderCode = null;
        comoLineItem = lineItem;
        tenderAmount = 0.0;
        comoPaymentId = paymentId;
        hintText = program.getLiteral( "Input Verification Code" );
        isScanScreen = false;
        isVoiding = voiding;
        showScreen();
    }

    public void showScreen()
    {
        // Forces the configured orientation before showing; hide calls reorient to undo it.
        if( portrait )
            program.setPortrait();
        else
            program.setLandscape();
        // Views are rebuilt on every show so the new hint and a fresh field take effect.
        buildScreen();
        redeemEdit.requestFocus();
        show();
    }
    
    public void onBackPressed()
    {
        hide();
    }
    
    public void hide()
    {
        // Clearing focus first lets the field's focus listener hide the soft keyboard before the
        // dialog goes away.
        redeemEdit.clearFocus();
        program.reorient();
        program.killBusy();
        dismiss();
    }

    public void initialize( Hashtable table )
    {
        main = new FrameLayout( program.getContext() );
        main.setFocusable( false );
        main.setOnTouchListener( new View.OnTouchListener() 
        {
            @Override 
            public boolean onTouch(View view, MotionEvent event) 
            { 
                // Returning true consumes every touch that reaches the frame.
                return true; 
            }
        });

        if( table != null )
        {
            String text;
            
            // A missing or empty entry keeps the default of 0; non-numeric text makes parseInt
            // throw NumberFormatException.
            text = (String)table.get( "Top" );
            if( text != null && text.length() > 0 )
                top = Integer.parseInt( text );
            
            text = (String)table.get( "Left" );
            if( text != null && text.length() > 0 )
                left = Integer.parseInt( text );
            
            text = (String)table.get( "Width" );
            if( text != null && text.length() > 0 )
                width = Integer.parseInt( text );
            
            text = (String)table.get( "Height" );
            if( text != null && text.length() > 0 )
                height = Integer.parseInt( text );
            
            text = (String)table.get( "Orientation" );
            if( text != null && text.compareToIgnoreCase( "Landscape" )==0 )
                portrait = false;
    
            // Colours and fonts are loaded only when a table is given; otherwise the field
            // defaults stay.
            textColor = program.getTextColor( "EDIT_ORDER_ID_SCREEN" );
            Font font = program.getFont( "NORMAL", "EDIT_ORDER_ID_TEXT" );
            Font largeFont = program.getFont( "NORMAL", "EDIT_ORDER_ID_HEADING" );
            typeface = font.typeface;
            fontSize = (int)font.size;
            fontLargeSize = (int)largeFont.size;
            
            text = (String)table.get( "AlwaysGetId" );
            if( text != null && text.equalsIgnoreCase( "True" ) )
                program.setAlwaysGetId();
            
            Point size = program.getDeviceScreenSize( portrait, false );
            int deviceWide = size.x; 
            int deviceHigh = size.y;
    
            // Integer division truncates, for example deviceWide 1080 and width 50 give 540, and
            // top 10 on a 1920-high device gives 192.
            int w = (deviceWide * width) / 100;
            w = Math.round( w );
            viewWide = w;
            int h = (deviceHigh * height) / 100;
            h = Math.round( h );
            viewHigh = h;
            
            w = (deviceHigh * top) / 100;
            w = Math.round( w );
            viewTop = w;
            
            w = (deviceWide * left) / 100;
            w = Math.round( w );
            viewLeft = w;
        }        
    }    
    
    private void buildScreen()
    {
        // Sizes derive from the panel size: with viewWide 600 and viewHigh 300, rowHigh is 50,
        // halfRow 25, buttonHigh 75, catMenuButtonWide 60, buttonMargin 20, logoutButtonWide 180
        // and fieldHigh 60.
        int rowWide = (int)viewWide;
        // Dividing by 10 before multiplying by 5 truncates first, so 605 gives 300, not 302.
        int halfScreenWide = (int)(viewWide/10)*5;
        int rowHigh = (int)(viewHigh/6);
        int halfRow = rowHigh/2;
        int buttonHigh = halfRow * 3;
        int catMenuButtonWide = (int)(rowWide/10);
        int buttonMargin = catMenuButtonWide / 3;
        int logoutButtonWide = catMenuButtonWide * 3;
        int orderButtonWide = logoutButtonWide;
        int rowDividerHigh = (int)(rowHigh/10);
        int fieldHigh = rowDividerHigh * 12;
        int fieldWide = halfScreenWide;

        Drawable orderIdBackground = program.getGraphicImage( "EDIT_ORDER_ID_SCREEN_BG", rowWide, viewHigh, "" );
        Drawable redeemFieldBackground = program.getGraphicImage( "COMO_SCAN_FIELD", fieldWide, fieldHigh, "" );

        setContentView( main, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );

        mainPanel = new LinearLayout( program.getContext() );
        mainPanel.setOrientation( LinearLayout.VERTICAL );
        mainPanel.setBackground( orderIdBackground );    
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams( viewWide, viewHigh );
        panelParams.setMargins( 0,0,0,0 );
        panelParams.gravity = Gravity.TOP | Gravity.LEFT;
        main.addView( mainPanel, panelParams );

        TextView label = new TextView( program.getContext() );
        // The empty label acts as a spacer one row high, with half a row of margin above and
        // below.
        label.setText( "" );
        label.setTextColor( textColor );
        label.setGravity( Gravity.CENTER_HORIZONTAL );
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams( fieldWide, rowHigh );
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.setMargins( 0, halfRow, 0, halfRow );
        label.setTextSize( this.fontLargeSize );
        mainPanel.addView( label, labelParams );

        redeemEdit = new EditText( program.getContext() );
        redeemEdit.setInputType( InputType.TYPE_CLASS_TEXT );
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams( fieldWide, fieldHigh );
        fieldParams.gravity = Gravity.CENTER_HORIZONTAL;
        fieldParams.setMargins( 0,0,0,rowHigh );
        redeemEdit.setLayoutParams( fieldParams );
        redeemEdit.setTextSize( this.fontSize );
        redeemEdit.setTextColor( textColor );
        redeemEdit.setGravity( Gravity.LEFT );
        redeemEdit.setBackground( redeemFieldBackground );
        redeemEdit.setPadding( 0, 0, 0, 0 );
        redeemEdit.setHint( hintText );
        // Hides the soft keyboard whenever the field loses focus, including when hide clears
        // focus.
        redeemEdit.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View v, boolean hasFocus )
            {
                if( !hasFocus )
                {
                    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.hideSoftInputFromWindow( redeemEdit.getWindowToken(), 0 );
                }
            }
        });

        redeemEdit.addOnAttachStateChangeListener( new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow( View v ){}

            @Override
            public void onViewDetachedFromWindow( View v )
            {
                InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
                // Also hides the keyboard if it is still active for the field when the field is
                // detached on dismiss.
                if( imm.isActive( v ) )
                    imm.hideSoftInputFromWindow( redeemEdit.getWindowToken(), 0 );
            }
        });

        redeemEdit.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View view, MotionEvent event )
            {
                // Consuming the event blocks the field's default touch handling; on release the
                // keyboard is shown and focus taken explicitly.
                if( event.getAction() == MotionEvent.ACTION_UP )
                {
                    InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput( redeemEdit, 1 );
                    redeemEdit.requestFocusFromTouch();
                }
                return true;
            }
        });

        // The returned instance replaces the field, and the listeners read the field rather than a
        // captured local, so they act on whatever instance is stored here.
        redeemEdit = program.setEditTextCursor( redeemEdit );
        mainPanel.addView( redeemEdit );

        cancelButton = new Button( program.getContext() );
        cancelButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v ) 
            {                
                // Cancel sends nothing and only closes through hide.
                onBackPressed();
            }
        });
        
        saveButton = new Button( program.getContext() );
        saveButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v ) 
            {                
                // Blank or whitespace-only input is ignored and the dialog stays open.
                String data = redeemEdit.getText().toString().trim();
                if( !data.isEmpty() )
                {
                    if( isScanScreen )
                    {
                        // Redeems with an empty first argument and the entered code, then notifies
                        // the program that the order changed.
                        program.redeemComoGift( "", data );
                        program.orderChanged();
                        hide();
                    }
                    else
                    {
                        if( isVoiding )
                        {
                            // The line item takes precedence; if neither it nor the tender is set,
                            // the tender branch runs with null.
                            if( comoLineItem != null )
                            {
                                program.sendComoPayWithBudgetVoid( comoLineItem, comoPaymentId, data );
                            }
                            else
                            {
                                program.sendComoPayWithBudgetVoid( comoTender, comoPaymentId, data );
                            }
                            hide();
                        }
                        else
                        {
                            // Uses the tender code and amount saved by
                            // showVerificationScreen(TenderCode, double).
                            program.sendComoPayWithBudget( program.getCurrentOrder(), data, tenderCode, tenderAmount );
                            hide();
                        }
                    }
                }
            } 
        });
                
        LinearLayout rowMenu = new LinearLayout( program.getContext() );
        rowMenu.setOrientation( LinearLayout.HORIZONTAL );
        rowMenu.setBackgroundColor( Color.TRANSPARENT );
        LinearLayout.LayoutParams rowMenuParams = new LinearLayout.LayoutParams( viewWide, buttonHigh );
        
        Drawable cancelButtonImage = program.getGraphicImage( "COMO_SCAN_CANCEL_BUTTON", logoutButtonWide, buttonHigh, "X" );
        Drawable cancelButtonDown = program.getPressedStateImage( "COMO_SCAN_CANCEL_BUTTON_DOWN", cancelButtonImage, true );
        
        // The first matching state wins: pressed shows the down image, focused or enabled shows
        // the normal image, and the empty set catches a disabled button with the down image.
        StateListDrawable cancelBackground = new StateListDrawable();
        cancelBackground.addState( new int[] {android.R.attr.state_pressed}, cancelButtonDown );
        cancelBackground.addState( new int[] {android.R.attr.state_focused}, cancelButtonImage );
        cancelBackground.addState( new int[] {android.R.attr.state_enabled}, cancelButtonImage );
        cancelBackground.addState( new int[] {}, cancelButtonDown );

        cancelButton.setBackgroundDrawable( cancelBackground );
        cancelButton.setFocusable( true );
        
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams( (logoutButtonWide), buttonHigh );
        cancelParams.gravity = Gravity.LEFT;
        // The right margin pushes save to the far edge: with the example sizes, 600 - 360 - 40
        // leaves a 200 gap, so 20 + 180 + 200 + 180 + 20 fills the row.
        cancelParams.setMargins( buttonMargin, 0, (rowWide-(2*orderButtonWide) -(2*buttonMargin)) , halfRow );
        rowMenu.addView( cancelButton,cancelParams );

        Drawable saveBackgroundIcon = program.getGraphicImage( "COMO_SCAN_ACCEPT_BUTTON", (logoutButtonWide), buttonHigh, "" );
        Drawable saveBackgroundIconDwn = program.getPressedStateImage( "COMO_SCAN_ACCEPT_BUTTON_DOWN", saveBackgroundIcon, true );
        
        StateListDrawable saveBackground = new StateListDrawable();
        saveBackground.addState( new int[] {android.R.attr.state_pressed}, saveBackgroundIconDwn );
        saveBackground.addState( new int[] {android.R.attr.state_focused}, saveBackgroundIcon );
        saveBackground.addState( new int[] {android.R.attr.state_enabled}, saveBackgroundIcon );
        saveBackground.addState( new int[] {}, saveBackgroundIconDwn );

        saveButton.setBackgroundDrawable( saveBackground );
        saveButton.setFocusable( true );
        
        LinearLayout.LayoutParams saveButtonParams = new LinearLayout.LayoutParams( (logoutButtonWide), buttonHigh );
        saveButtonParams.gravity = Gravity.RIGHT;
        saveButtonParams.setMargins( 0, 0, buttonMargin, halfRow );
        rowMenu.addView( saveButton,saveButtonParams );

        mainPanel.addView( rowMenu, rowMenuParams );
    }
    
}
