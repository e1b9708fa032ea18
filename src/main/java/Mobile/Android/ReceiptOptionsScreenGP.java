/*
 * Shows a modal dialog where the operator picks how a sale's receipt goes out: printed, sent to an
 * email or SMS address, both, or not at all, with a separate gift receipt toggle. initialize turns
 * percentage settings into pixel geometry, a row and column grid, fonts and colors, so it must run
 * before showScreen. showScreen rebuilds the whole view tree on every call and shows the dialog.
 * The dialog's first show triggers onCreate, which sizes and places the window. Text watchers call
 * setButtonState, which validates the typed address, enables the send buttons and keeps only an
 * accepted address in emailAddress. Every action button sets printReceipt and calls exitScreen,
 * which passes the choice to the program object, resets state and dismisses.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.TtsSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Hashtable;
import java.util.Locale;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ReceiptOptionsScreenGP extends Dialog implements ReceiptOptionsScreenBase
{
    /**
     * Taken from the program object in the constructor; used to reach the input method service.
     */
    Context context;

    AccuPOSCore   program         = null;

    LinearLayout  main            = null;
    LinearLayout  optionsLayout   = null;
    LinearLayout  emailLayout     = null;
    LinearLayout  giftLayout      = null;
    LinearLayout  buttonLayout    = null;

    TextView      headingLabel    = null;
    TextView      giftLabel       = null;
    TextView      giftOffLabel    = null;
    TextView      giftOnLabel     = null;

    EditText      emailEditText   = null;

    Button        printButton     = null;
    Button        emailButton     = null;
    Button        printEmailButton= null;
    Button        noReceiptButton = null;

    ToggleButton  giftButton      = null;

    /**
     * Percentages (0 to 100) of the screen size, read in initialize; they are turned into the
     * view* pixel values below.
     */
    int           top             = 0;
    int           left            = 0;
    int           width           = 0;
    int           height          = 0;
    /**
     * Pixel size and top-left offset of the dialog content, computed in initialize from the
     * percentages above and the device screen size.
     */
    int           viewWide        = 0;
    int           viewHigh        = 0;
    int           viewTop         = 0;
    int           viewLeft        = 0;
    int           textSize        = 0;
    int           headingTextSize = 0;
    int           smallText       = 0;
    int           screenWidth     = 0;
    int           screenHeight    = 0;
    /**
     * Extra pixels added on each side of the window in onCreate, so the window is 2 * pad wider
     * and taller than the content.
     */
    int           pad             = 16;

    boolean       portrait        = true;
    
    Typeface      typeface        = null;
    
    int           textColor                = Color.BLACK;
    int           incompleteTextColor      = Color.RED;
    int           buttonTextColor          = Color.BLACK;
    int           printButtonTextColor     = Color.BLACK;
    int           noReceiptButtonTextColor = Color.BLACK;

    /**
     * Layout grid units set in initialize: column is a fifth of viewWide, row is an eighth of
     * viewHigh. All widget sizes in showScreen are built from them.
     */
    int           row               = 0;
    int           column            = 0;
    int           buttonWidth       = 0;

    /**
     * After setButtonState runs, this holds either an address that passed validation or an empty
     * string. exitScreen sends this value on.
     */
    String        emailAddress      = "";
    
    boolean       printReceipt          = false;
    boolean       printGiftReceipt      = false;
    boolean       printSummarizedReceipt= false;
    boolean       isCustomerTerminal    = false;
    boolean       showSummarize         = false;
    boolean       rePrintOnly           = false;
    /**
     * When true, the address field takes a phone number and the send buttons are labelled for SMS
     * instead of email.
     */
    boolean       smsReceipt            = false;
    
    public boolean smsIsEnabled()
    {
        return smsReceipt;
    }
    
    /**
     * Sets the dialog up with no title bar and no cancel-on-outside-touch. It also caches whether
     * this device is a customer terminal, which decides the exitScreen path.
     */
    public ReceiptOptionsScreenGP(AccuPOSCore program)
    {
        super(program.getContext());
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setCancelable(false);
        
        // Clears the decor view's default background so only the drawables set in showScreen are
        // painted.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        
        this.context   = program.getContext();
        this.program   = program;
        this.isCustomerTerminal = program.isCustomerTerminal();
    }
    
    /**
     * Called once, on the first show() from showScreen. From then on the window uses the geometry
     * initialize had computed by that moment. With gravity TOP|LEFT, p.x and p.y are pixel offsets
     * from the screen's top-left corner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //Helper to simplify the code

        p.x                  = viewLeft;
        p.y                  = viewTop;
        // For example, viewWide 960 with pad 16 gives a window 992 pixels wide.
        p.width              = viewWide + (pad * 2);
        p.height             = viewHigh + (pad * 2);
        p.gravity            = Gravity.TOP | Gravity.LEFT;

        p.horizontalMargin = 0.0f;
        p.verticalMargin   = 0.0f;
        p.horizontalWeight = 1.0f;
        p.verticalWeight   = 1.0f;

        getWindow().setAttributes(p);        
        
        // A customer terminal keeps its screen awake and dismisses the keyguard so the dialog
        // stays visible. The operator device instead hides the status and navigation bars in
        // sticky immersive mode.
        if (isCustomerTerminal) 
        {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            decorView.setKeepScreenOn(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else 
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
                                                             View.SYSTEM_UI_FLAG_FULLSCREEN      | 
                                                             View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    
    /**
     * Entry point for a normal sale: clears reprint mode and starts with the gift receipt off.
     */
    public void showScreen(String emailAddress)
    {
        rePrintOnly = false;
        
        showScreen(emailAddress, false, false);
    }
    
    /**
     * Builds a fresh layout tree, resets the print flags, loads the given address and shows the
     * dialog. Fields set by earlier calls, such as printReceipt, are overwritten here.
     * showSummarize is re-read only on operator devices; on a customer terminal it keeps the value
     * from initialize.
     */
    public void showScreen(String emailAddress, boolean rePrintOnly, boolean printGiftReceipt)
    {
        this.rePrintOnly = rePrintOnly;
        
        if (!program.isCustomerTerminal())
        {
            showSummarize = program.getSummarizeReceiptText();
        }
        
        Drawable bkImage    = program.getGraphicImage("RECEIPT_OPTIONS_SCREEN_BG", viewWide, viewHigh, "");
        // The field image is sized column * 5 / 2 - column / 2, which is two columns. With column
        // 192 that is 480 - 96 = 384 pixels wide and one row high.
        Drawable emailImage = program.getGraphicImage("RECEIPT_OPTIONS_EMAIL_FIELD", column * 5 / 2 - column / 2, row, "");
        
        main            = new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        optionsLayout   = new LinearLayout(program.getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        
        emailLayout     = new LinearLayout(program.getContext());
        emailLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        giftLayout      = new LinearLayout(program.getContext());
        giftLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        buttonLayout    = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        optionsLayout.setBackground(bkImage);
        
        if (portrait) program.setPortrait(); else program.setLandscape();
        
        // Null and empty addresses both become "", so the later string calls never see null.
        if (emailAddress == null || emailAddress.isEmpty())
        {            
          this.emailAddress = "";
        }
        else this.emailAddress = emailAddress;
        
        printReceipt            = false;
        this.printGiftReceipt   = printGiftReceipt;
        printSummarizedReceipt  = false;
        
        // Replaces any earlier content view, which lets this method run again, as onBackPressed
        // does, without stacking old layouts.
        setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
 
        // Heading box is two columns wide and one and a half rows high, with one row of space
        // above it and half a row below.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(column * 2, row + row / 2);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.setMargins(0, row, 0, row / 2);

        headingLabel = new TextView(program.getContext());
        headingLabel.setTextSize(headingTextSize);
        headingLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        headingLabel.setTypeface(typeface);
        headingLabel.setPadding(0, 0, 0, 0);
            	
        headingLabel.setTextColor(textColor);
        
        headingLabel.setText(program.getLiteral("Receipt Options"));
        headingLabel.setFocusable(false);

        optionsLayout.addView(headingLabel, titleParams);
        
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(column * 5 / 2 - column / 2, row);
        // Half a column of left margin and one row of bottom margin. With column 192 the field
        // itself takes 384 pixels.
        emailParams.setMargins(column / 2, 0, 0, row);

        emailEditText = new EditText(program.getContext());
        
        emailEditText.setBackground(emailImage);
        emailEditText.setTextSize(textSize);
        emailEditText.setGravity(Gravity.LEFT);
        emailEditText.setTypeface(typeface);
        emailEditText.setPadding(10, 0, 10, 0);
            	
        emailEditText.setTextColor(Color.GRAY);
        
        emailEditText.setText(this.emailAddress);
        
    	if (smsReceipt) emailEditText.setHint(program.getLiteral("phone"));
    	else            emailEditText.setHint(program.getLiteral("email address"));
        
        // Starts unfocusable so the keyboard does not open when the dialog appears. The click
        // listener below makes it focusable and forces the keyboard up on the first tap.
        emailEditText.setFocusable(false);
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
        // The SMS and email modes each add exactly one watcher. Both end in setButtonState, so the
        // send buttons follow every edit.
        if (smsReceipt) 
        {        	
            emailEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        	
        	// Formatting follows the company's country code. A null country code makes the
        	// watcher's constructor throw IllegalArgumentException.
        	emailEditText.addTextChangedListener(new CustomPhoneNumberFormattingTextWatcher(program.getCompanySetupInfo().country));
        }
        else
        {
	        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | 
	            		                   InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	        
	        emailEditText.addTextChangedListener(new TextWatcher()
	        {
	          @Override
	          public void afterTextChanged(Editable s)
	          {
	            String emailAddr = s.toString();
	            
	            setButtonState(emailAddr);
	          }

	          @Override
	          public void beforeTextChanged(CharSequence s, int start, int count, int after)
	          {
	          }

	          @Override
	          public void onTextChanged(CharSequence s, int start, int before, int count)
	          {
	          }
	        });
        }
        
        emailEditText.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
            emailEditText.setFocusable(true);
            
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            emailEditText.requestFocusFromTouch();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
          }
        });

        emailLayout.addView(emailEditText, emailParams);
        
        // The gift row is two and a half columns wide with a quarter-column left margin. It holds
        // the caption, the Off label, the toggle and the On label, in that order.
        LinearLayout.LayoutParams giftButtonParams  = new LinearLayout.LayoutParams(column * 5 / 2, row);
        giftButtonParams.setMargins(column / 4, 0, 0, row);

        LinearLayout.LayoutParams giftLabelParams  = new LinearLayout.LayoutParams(column, row);
        giftLabelParams.setMargins(0, 0, 0, 0);
        
        giftLabel = new TextView(program.getContext());
        
        giftLabel.setGravity(Gravity.RIGHT);
        giftLabel.setTextColor(textColor);
        giftLabel.setTextSize(smallText);
        giftLabel.setPadding(0, 3, 0, 0);
        giftLabel.setText(program.getLiteral("Print Gift Receipt:"));
        // Tapping the caption flips the gift choice. It reads the toggle's state before the flip,
        // colors the chosen label with textColor and the other gray, then sets the toggle to
        // match. setChecked does not fire the toggle's click listener, so the flip happens once.
        giftLabel.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
        	  if (!giftButton.isChecked())
        	  {
	      	      giftOnLabel.setTextColor(textColor);
	      	      giftOffLabel.setTextColor(Color.GRAY);
	      	      
          	      ReceiptOptionsScreenGP.this.printGiftReceipt = true;
        	  }
        	  else
        	  {
        		  giftOnLabel.setTextColor(Color.GRAY);
        		  giftOffLabel.setTextColor(textColor);
        		  
        	      ReceiptOptionsScreenGP.this.printGiftReceipt = false;
        	  }
        	  
        	  giftButton.setChecked(ReceiptOptionsScreenGP.this.printGiftReceipt);
          }
        });
        
        giftLayout.addView(giftLabel, giftLabelParams);
        
        LinearLayout.LayoutParams giftOnOffLabelParams  = new LinearLayout.LayoutParams(column / 4, row);
        giftOnOffLabelParams.setMargins(0, 0, 0, 0);
        
        giftOffLabel = new TextView(program.getContext());
        
        giftOffLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        giftOffLabel.setTextColor(textColor);
        giftOffLabel.setTextSize(smallText);
        giftOffLabel.setText(program.getLiteral("Off"));
        giftOffLabel.setPadding(0, 3, 0, 0);
        giftOffLabel.setEnabled(true);
        // Same flip as the caption. Tapping Off while already off still flips to on, because the
        // choice is inverted from the toggle's current state, not tied to this label.
        giftOffLabel.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
        	  if (!giftButton.isChecked())
        	  {
        		  giftOnLabel.setTextColor(textColor);
        		  giftOffLabel.setTextColor(Color.GRAY);
        		  
        	      ReceiptOptionsScreenGP.this.printGiftReceipt = true;
        	  }
        	  else
        	  {
        		  giftOnLabel.setTextColor(Color.GRAY);
        		  giftOffLabel.setTextColor(textColor);
        		  
        	      ReceiptOptionsScreenGP.this.printGiftReceipt = false;
        	  }
        	  
        	  giftButton.setChecked(ReceiptOptionsScreenGP.this.printGiftReceipt);
          }
        });
        
        giftLayout.addView(giftOffLabel, giftOnOffLabelParams);
        
        LinearLayout.LayoutParams giftToggleParams  = new LinearLayout.LayoutParams(column / 4, row / 2);
        giftToggleParams.gravity  = Gravity.CENTER;
        giftToggleParams.setMargins(0, 0, 0, 0);
        
        giftButton = new ToggleButton(program.getContext());
        
        giftButton.setText("");
        giftButton.setTextOff("");
        giftButton.setTextOn("");
        
        giftButton.setSelected(printGiftReceipt);
        
        // Unlike the label listeners, this one runs after Android has already toggled the button.
        // So isChecked here is the new state, and the flag just copies it.
        giftButton.setOnClickListener(new View.OnClickListener() 
	    {
	      public void onClick(View v) 
	      {
        	  ToggleButton tb = (ToggleButton) v;
        	  
        	  if (tb.isChecked())
        	  {
	      	      giftOnLabel.setTextColor(textColor);
	      	      giftOffLabel.setTextColor(Color.GRAY);
	      	      
          	      ReceiptOptionsScreenGP.this.printGiftReceipt = true;
        	  }
        	  else
        	  {
        		  giftOnLabel.setTextColor(Color.GRAY);
        		  giftOffLabel.setTextColor(textColor);
        		  
        	      ReceiptOptionsScreenGP.this.printGiftReceipt = false;
        	  }        	   
	      }
	     });
        
        Drawable dOff = program.getGraphicImage("RECEIPT_OPTIONS_GIFT_BUTTON_OFF", column / 4, row / 2, "");
        Drawable dOn  = program.getGraphicImage("RECEIPT_OPTIONS_GIFT_BUTTON_ON", column / 4, row / 2, "");
        
        // A StateListDrawable uses the first entry whose states match. Checked therefore always
        // shows the On image. An unchecked button that is not selected falls to the second entry
        // and shows Off.
        StateListDrawable gd = new StateListDrawable();
        
        gd.addState(new int[] {android.R.attr.state_checked}, dOn);
        gd.addState(new int[] {-android.R.attr.state_selected}, dOff);
        gd.addState(new int[] {android.R.attr.state_focused}, dOn);
        gd.addState(new int[] {android.R.attr.state_enabled}, dOn);
        gd.addState(new int[] {}, dOff);
         
        giftButton.setBackgroundDrawable(gd);

        giftLayout.addView(giftButton, giftToggleParams);

        LinearLayout.LayoutParams giftOnLabelParams  = new LinearLayout.LayoutParams(column / 4, row);
        giftOnLabelParams.setMargins(0, 0, 0, 0);

        giftOnLabel = new TextView(program.getContext());
        
        giftOnLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        giftOnLabel.setTextColor(Color.GRAY);
        giftOnLabel.setTextSize(smallText);
        giftOnLabel.setPadding(0, 3, 0, 0);
        giftOnLabel.setText(program.getLiteral("On"));
        // Same flip as the caption and the Off label, so all three texts and the toggle drive one
        // shared printGiftReceipt flag.
        giftOnLabel.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
        	  if (!giftButton.isChecked())
        	  {
	      	      giftOnLabel.setTextColor(textColor);
	      	      giftOffLabel.setTextColor(Color.GRAY);
	      	      
          	      ReceiptOptionsScreenGP.this.printGiftReceipt = true;
        	  }
        	  else
        	  {
        		  giftOnLabel.setTextColor(Color.GRAY);
        		  giftOffLabel.setTextColor(textColor);
        		  
        	      ReceiptOptionsScreenGP.this.printGiftReceipt = false;
        	  }
        	  
        	  giftButton.setChecked(ReceiptOptionsScreenGP.this.printGiftReceipt);
          }
        });
        
        giftLayout.addView(giftOnLabel, giftOnLabelParams);
        
        emailLayout.addView(giftLayout, giftButtonParams);
        
        // Buttons are two rows high. noReceipt and email use buttonWidth, while print and
        // email-and-print use column. With the example grid both come to 192 pixels.
        LinearLayout.LayoutParams noReceiptParams = new LinearLayout.LayoutParams(buttonWidth, row * 2);
        noReceiptParams.setMargins(0, 0, 0, 0);
        
        noReceiptButton = new Button(program.getContext());
        // Clears the address so exitScreen sends neither an email nor an SMS, and printing is off.
        noReceiptButton.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
            printReceipt = false;
            ReceiptOptionsScreenGP.this.emailAddress = "";

            exitScreen();
          }
        });
        
        noReceiptButton.setTextSize(smallText);
        noReceiptButton.setTextColor(noReceiptButtonTextColor);
        noReceiptButton.setTypeface(typeface);
        
        Drawable nrOut = program.getGraphicImage("RECEIPT_OPTIONS_NORECEIPT_BUTTON", column, row * 2, program.getLiteral("no receipt"));
        Drawable nrIn  = program.getPressedStateImage("RECEIPT_OPTIONS_NORECEIPT_DOWN", nrOut, true);        
        
        // Pressed shows the pressed image, and focused or enabled shows the normal image. The
        // empty state set catches disabled buttons, which therefore show the pressed image too.
        StateListDrawable nr = new StateListDrawable();
         
        nr.addState(new int[] {android.R.attr.state_pressed}, nrIn);
        nr.addState(new int[] {android.R.attr.state_focused}, nrOut);
        nr.addState(new int[] {android.R.attr.state_enabled}, nrOut);
        nr.addState(new int[] {}, nrIn);
         
        noReceiptButton.setBackgroundDrawable(nr);        
        noReceiptButton.setPadding(0, 0, 0, 0);
        
        buttonLayout.addView(noReceiptButton, noReceiptParams);

        LinearLayout.LayoutParams emailButtonParams = new LinearLayout.LayoutParams(buttonWidth, row * 2);
        emailButtonParams.setMargins(0, 0, 0, 0);
        
        emailButton = new Button(program.getContext());
        // Keeps the validated emailAddress and turns printing off. The keyboard is hidden first
        // because dismissing the dialog does not close it.
        emailButton.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
        	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

            printReceipt = false;
            
            exitScreen();
          }
        });

        emailButton.setTextSize(smallText);
        emailButton.setTextColor(buttonTextColor);
        emailButton.setTypeface(typeface);
        
        Drawable ebOut;
        
        if (smsReceipt) ebOut = program.getGraphicImage("RECEIPT_OPTIONS_EMAIL_BUTTON", column, row * 2, program.getLiteral("sms"));
        else            ebOut = program.getGraphicImage("RECEIPT_OPTIONS_EMAIL_BUTTON", column, row * 2, program.getLiteral("email"));	        	
        
        Drawable ebIn  = program.getPressedStateImage("RECEIPT_OPTIONS_EMAIL_DOWN", ebOut, true);        
        
        StateListDrawable eb = new StateListDrawable();
         
        eb.addState(new int[] {android.R.attr.state_pressed}, ebIn);
        eb.addState(new int[] {android.R.attr.state_focused}, ebOut);
        eb.addState(new int[] {android.R.attr.state_enabled}, ebOut);
        eb.addState(new int[] {}, ebIn);
         
        emailButton.setBackgroundDrawable(eb);        
        emailButton.setPadding(0, 0, 0, 0);
        
        // Starts disabled. setButtonState enables it only once the field holds a valid email or
        // phone number.
        emailButton.setEnabled(false);
        
        buttonLayout.addView(emailButton, emailButtonParams);

        LinearLayout.LayoutParams printEmailParams = new LinearLayout.LayoutParams(column, row * 2);
        printEmailParams.setMargins(0, 0, 0, 0);

        printEmailButton = new Button(program.getContext());
        // Sends to the validated address and also prints.
        printEmailButton.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
        	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        	
            printReceipt = true;
            
            exitScreen();
          }
        });
        
        printEmailButton.setTextSize(smallText);
        printEmailButton.setTextColor(buttonTextColor);
        printEmailButton.setTypeface(typeface);
        
        Drawable peOut;
        
        if (smsReceipt) peOut = program.getGraphicImage("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON", column, row * 2, program.getLiteral("sms & print"));
        else            peOut = program.getGraphicImage("RECEIPT_OPTIONS_PRINT_EMAIL_BUTTON", column, row * 2, program.getLiteral("email & print"));
        	
        Drawable peIn  = program.getPressedStateImage("RECEIPT_OPTIONS_PRINT_EMAIL_DOWN", peOut, true);        
        
        StateListDrawable pe  = new StateListDrawable();
         
        pe.addState(new int[] {android.R.attr.state_pressed}, peIn);
        pe.addState(new int[] {android.R.attr.state_focused}, peOut);
        pe.addState(new int[] {android.R.attr.state_enabled}, peOut);
        pe.addState(new int[] {}, peIn);
         
        printEmailButton.setBackgroundDrawable(pe);        
        printEmailButton.setPadding(0, 0, 0, 0);
        
        // Disabled for the same reason as the email button. Both are enabled and disabled together
        // in setButtonState.
        printEmailButton.setEnabled(false);
        
        buttonLayout.addView(printEmailButton, printEmailParams);

        LinearLayout.LayoutParams printReceiptParams = new LinearLayout.LayoutParams(column, row * 2);
        printReceiptParams.setMargins(0, 0, 0, 0);
        
        printButton = new Button(program.getContext());
        // Prints only: the address is cleared so nothing is sent even if a valid one was typed.
        printButton.setOnClickListener(new View.OnClickListener() 
        {
          public void onClick(View v) 
          {
            printReceipt = true;
            ReceiptOptionsScreenGP.this.emailAddress = "";
            
            exitScreen();
          }
        });
        
        printButton.setTextSize(smallText);
        printButton.setTextColor(printButtonTextColor);
        printButton.setTypeface(typeface);
        
        Drawable pbOut = program.getGraphicImage("RECEIPT_OPTIONS_PRINT_BUTTON", column, row * 2, program.getLiteral("print"));
        Drawable pbIn  = program.getPressedStateImage("RECEIPT_OPTIONS_PRINT_DOWN", pbOut, true);        
        
        StateListDrawable pb = new StateListDrawable();
         
        pb.addState(new int[] {android.R.attr.state_pressed}, pbIn);
        pb.addState(new int[] {android.R.attr.state_focused}, pbOut);
        pb.addState(new int[] {android.R.attr.state_enabled}, pbOut);
        pb.addState(new int[] {}, pbIn);
         
        printButton.setBackgroundDrawable(pb);        
        printButton.setPadding(0, 0, 0, 0);
        
        buttonLayout.addView(printButton, printReceiptParams);

        // The email row spans the full content width and is two rows tall, holding the field and
        // the gift row side by side.
        LinearLayout.LayoutParams emailParams2 = new LinearLayout.LayoutParams(viewWide, row * 2);
        emailParams2.setMargins(0, 0, 0, 0);
        
        optionsLayout.addView(emailLayout, emailParams2);

        // The button row wraps its four buttons and is centered horizontally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, row * 2);
        buttonParams.setMargins(0, 0, 0, 0);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;

        optionsLayout.addView(buttonLayout, buttonParams);
        
        
        LinearLayout.LayoutParams displayParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        displayParams.setMargins(0, 0, 0, 0);

        main.addView(optionsLayout, displayParams);

        // Sets the starting button state and text color for a prefilled address. An invalid
        // prefill is cleared from emailAddress here, while the field still shows it.
        setButtonState(this.emailAddress);

        setCancelable(false);
        
        // The first call to show() runs onCreate, so the window geometry must already be in place
        // from initialize.
        show();
    }

    /**
     * Reformats a phone number as the user types, using the libphonenumber as-you-type formatter
     * for one region. It stops formatting once the user types or deletes a separator by hand, and
     * it reports every change to setButtonState.
     */
    public class CustomPhoneNumberFormattingTextWatcher implements TextWatcher 
    {
        /**
         * mSelfChange is set while this watcher rewrites the text itself, so its own callbacks
         * ignore that edit. mStopFormatting disables reformatting after a manual separator edit.
         */
        private AsYouTypeFormatter mFormatter;
        private boolean mStopFormatting;
        private boolean mSelfChange = false;

        public CustomPhoneNumberFormattingTextWatcher(String countryCode) 
        {
            if (countryCode == null) throw new IllegalArgumentException();
            mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
        }
        public CustomPhoneNumberFormattingTextWatcher() 
        {
            this(Locale.getDefault().getCountry());
        }

        /**
         * count > 0 here means existing characters are about to be replaced or deleted. If any of
         * them is a separator, the user is editing the formatting by hand, so formatting stops.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        {
            if (mSelfChange || mStopFormatting) return;
            if (count > 0 && hasSeparator(s, start, count)) stopFormatting();
        }

        /**
         * count > 0 here means new characters were inserted. Typing a separator such as a space or
         * dash also stops automatic formatting.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {
            if (mSelfChange || mStopFormatting) return;
            if (count > 0 && hasSeparator(s, start, count)) stopFormatting();
        }

        /**
         * Rewrites the whole text with the formatted number, then moves the cursor to where the
         * formatter remembered it. Before doing so it checks that the text really became the
         * formatted string, since the Editable may filter a replacement.
         */
        public synchronized void afterTextChanged(Editable s) 
        {
            if (mStopFormatting) 
            {
                // Once stopped, formatting stays off until the field is emptied, so typing after a
                // manual separator edit is not reformatted; the buttons still follow the text.
                mStopFormatting = !(s.length() == 0);
                setButtonState(s.toString());
                return;
            }
            if (mSelfChange) return;
            String formatted = reformat(s, Selection.getSelectionEnd(s));
            if (formatted != null) 
            {
                int rememberedPos = mFormatter.getRememberedPosition();
                // Set around replace because replace fires this watcher's callbacks again, and
                // without the guard they would reformat recursively.
                mSelfChange = true;
                s.replace(0, s.length(), formatted, 0, formatted.length());
                if (formatted.equals(s.toString()))  Selection.setSelection(s, rememberedPos);
                mSelfChange = false;
            }
            // Removes any text-to-speech spans left on the old text.
            TtsSpan[] spans = s.getSpans(0, s.length(), TtsSpan.class);
            
            for (TtsSpan span : spans) 
            {
                s.removeSpan(span);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PhoneNumberUtils.createTtsSpan(s.toString());
            
            String smsAddress = s.toString();
            
            setButtonState(smsAddress);
        }

        
        /**
         * Re-feeds every non-separator character into a cleared formatter, one step behind the
         * scan, so it can tell whether the cursor sits after a given digit. For "5551" with cursor
         * 4 (curIndex 3), the digit at index 3 sets hasCursor, and the final '1' is fed after the
         * loop with its position remembered. Returns null when the text has no digits, leaving it
         * untouched.
         */
        private String reformat(CharSequence s, int cursor) 
        {
            int curIndex = cursor - 1;
            String formatted = null;
            mFormatter.clear();
            char lastNonSeparator = 0;
            boolean hasCursor = false;
            int len = s.length();
            for (int i = 0; i < len; i++) 
            {
                char c = s.charAt(i);
                if (PhoneNumberUtils.isNonSeparator(c)) 
                {
                    if (lastNonSeparator != 0)
                    {
                        formatted = getFormattedNumber(lastNonSeparator, hasCursor);
                        hasCursor = false;
                    }
                    lastNonSeparator = c;
                }
                if (i == curIndex) hasCursor = true;
            }
            if (lastNonSeparator != 0) formatted = getFormattedNumber(lastNonSeparator, hasCursor);
            return formatted;
        }

        
        /**
         * The remembering variant lets getRememberedPosition report where that digit landed in the
         * formatted output, which afterTextChanged uses as the new cursor position.
         */
        private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) 
        {
            return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator) : mFormatter.inputDigit(lastNonSeparator);
        }

        
        /**
         * Clearing the formatter drops its partial state, so a later restart after the field is
         * emptied begins fresh.
         */
        private void stopFormatting() 
        {
            mStopFormatting = true;
            mFormatter.clear();
        }

        /**
         * Checks the range [start, start + count) of s for any character the platform does not
         * treat as a dialable non-separator.
         */
        private boolean hasSeparator(CharSequence s, int start, int count) 
        {
            for (int i = start; i < start + count; i++) 
            {
                char c = s.charAt(i);
                if (!PhoneNumberUtils.isNonSeparator(c)) return true;
            }
            return false;
        }
    }
    
    
    /**
     * Hands the final choice to the program object and then closes. On an operator device it
     * either finishes the order or reprints; on a customer terminal it stores the options for the
     * other side. State is cleared before dismiss so the next showing starts empty.
     */
    private void exitScreen()
    {
    	if (!isCustomerTerminal)
    	{
	        // Strips phone formatting and wraps the number in SMSAddress tags. For example "(555)
	        // 123-4567" becomes "5551234567" and is sent as that number inside the tags.
	        if (smsReceipt)
	        {
	        	String email = emailAddress;
	        	
	        	email = email.replace("-", "");
	        	email = email.replace("(", "");
	        	email = email.replace(")", "");
	        	email = email.replace(" ", "");
	    		
	    		emailAddress = "<SMSAddress>" + email + "</SMSAddress>";
	        }
	        
	    	if (!rePrintOnly)  program.finishClosingOrder(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt);
	    	else               
	    	{
	    		// In reprint mode, when there is nothing to print and no address, -1 is passed as
	    		// the order number. Otherwise the current order's number is passed with the chosen
	    		// delivery options.
	    		if (!printReceipt && emailAddress.isEmpty()) program.reprintReceipt(-1, printGiftReceipt, printSummarizedReceipt, "", false, true);
	    		else                        				 program.reprintReceipt(program.getCurrentOrder().orderNumber, printGiftReceipt, printSummarizedReceipt, emailAddress, printReceipt, true);
	    	}
    	}
    	else
    	{
	        // On a customer terminal the number is wrapped in tags as typed, without stripping the
	        // formatting characters.
	        if (smsReceipt)
	        {
	        	String email = emailAddress;
	        	
	    		emailAddress = "<SMSAddress>" + email + "</SMSAddress>";
	        }
    		
    		program.storeReceiptOptionsOnTerminal(emailAddress, printReceipt, printGiftReceipt, printSummarizedReceipt, true);
    	}
    	
		emailAddress = "";
		printReceipt = false;
    	
    	dismiss();
    }
    
    /**
     * Enables both send buttons only for a valid address, colors the text with textColor or
     * incompleteTextColor, and stores the address only when it is valid. An empty string disables
     * the buttons and leaves emailAddress and the text color unchanged. emailAddr must not be
     * null.
     */
    public void setButtonState(String emailAddr)
    {
    	// compareToIgnoreCase against "" is zero only for an empty string, so this is a non-empty
    	// test.
    	if (emailAddr.compareToIgnoreCase("") != 0)
    	{
	        if (smsReceipt)
	        {
	        	emailButton.setEnabled(isValidSMS(emailAddr));
	        	printEmailButton.setEnabled(isValidSMS(emailAddr));
	        	
		        if (isValidSMS(emailAddr) )
		        {
		          emailEditText.setTextColor(textColor);
		          
		          emailAddress = emailAddr;
		        }
		        else
		        {
		          emailEditText.setTextColor(incompleteTextColor);
		          
		          emailAddress = "";
		        }
	        }
	        else
	        {
	        	emailButton.setEnabled(isValidEmail(emailAddr));
	        	printEmailButton.setEnabled(isValidEmail(emailAddr));
	        	
		        if (isValidEmail(emailAddr) )
		        {
		          emailEditText.setTextColor(textColor);
		          
		          emailAddress = emailAddr;
		        }
		        else
		        {
		          emailEditText.setTextColor(incompleteTextColor);
		          
		          emailAddress = "";
		        }
	        }
    	}
    	else
    	{
    		emailButton.setEnabled(false);
    		printEmailButton.setEnabled(false);
    	}
	}
    
    /**
     * Returns true only when InternetAddress parses the string and validate() throws no
     * AddressException. Any other exception is not caught here.
     */
    public boolean isValidEmail(String email) 
    {
        boolean isValid = false;

        try 
        {
          InternetAddress internetAddress = new InternetAddress(email);
          internetAddress.validate();
          
          isValid = true;
        }
        catch (AddressException e) 
        {
          isValid = false;
        }

        return isValid;
      }
    
    /**
     * Strips dashes, parentheses and spaces, then needs at least 9 characters when
     * program.isIsrael() is true and 10 otherwise. What remains must also parse as a long. For
     * example "(555) 123-4567" becomes "5551234567", which passes, while "555-1234" becomes 7
     * characters and fails. A string too long for a long fails through the caught exception.
     */
    public boolean isValidSMS(String sms) 
    {
        boolean isValid = true;
        
        sms = sms.replace("-", "");
        sms = sms.replace("(", "");
        sms = sms.replace(")", "");
        sms = sms.replace(" ", "");
        
        if (program.isIsrael())
        {
        	if (sms.length() < 9) return false;
        }
        else
        {
	        if (sms.length() < 10) return false;
        }
        
        try 
        {
        	long test = Long.parseLong(sms.trim());
        }
        catch (Exception e) 
        {
          isValid = false;
        }

        return isValid;
      }
    
    /**
     * Back never closes the dialog. It rebuilds and reshows the screen with the current address,
     * and in doing so resets reprint mode and the gift choice.
     */
    @Override
    public void onBackPressed() 
    {
    	showScreen(emailAddress);
    }

    /**
     * Reads the optional layout and mode settings, then derives all pixel sizes, fonts and colors.
     * A missing or empty key keeps the current value, and a non-numeric Top, Left, Width or Height
     * throws NumberFormatException. If params is null, nothing is computed and the geometry stays
     * zero.
     */
    public void initialize(Hashtable params)
    {
      String parm = "";
      
      if (params != null)
      {
        parm = (String) params.get("Top");
        if (parm != null && parm.length() > 0)
          top = Integer.parseInt(parm);

        parm = (String) params.get("Left");
        if (parm != null && parm.length() > 0)
          left = Integer.parseInt(parm);

        parm = (String) params.get("Width");
        if (parm != null && parm.length() > 0)
          width = Integer.parseInt(parm);

        parm = (String) params.get("Height");
        if (parm != null && parm.length() > 0)
          height = Integer.parseInt(parm);

        // Only "Landscape", in any case, changes the orientation. Nothing here sets portrait back
        // to true.
        parm = (String) params.get("Orientation");
        if (parm != null && parm.compareToIgnoreCase("Landscape") == 0)
          portrait = false;
        
        // Boolean.parseBoolean returns true only for "true" in any case; any other non-empty text
        // gives false.
        parm = (String) params.get("ShowSummarize");
        if (parm != null && parm.length() > 0)
          showSummarize = Boolean.parseBoolean(parm);

        parm = (String) params.get("SMSReceipt");
        if (parm != null && parm.length() > 0)
        	smsReceipt = Boolean.parseBoolean(parm);

        // The screen size depends on the chosen orientation, so the Orientation key is read before
        // it.
        Point screenDim = program.getDeviceScreenSize(portrait, true);
  	    
  	    screenWidth  = screenDim.x;
  	    screenHeight = screenDim.y;

        // The integer multiply and divide happen before Math.round, so the result is already
        // truncated. For example 1280 * 75 / 100 = 960 and 800 * 60 / 100 = 480.
        viewWide     = Math.round(screenWidth * width / 100);
  	    viewHigh     = Math.round(screenHeight * height / 100);
  	    
  	    viewLeft = Math.round(screenWidth * left / 100);
  	    viewTop  = Math.round(screenHeight * top / 100);

        Font receiptFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_TEXT");
        Font headingFont = program.getFont("NORMAL", "RECEIPT_OPTIONS_HEADING");
        Font emailFont   = program.getFont("NORMAL", "RECEIPT_OPTIONS_EMAIL_TEXT");
        
        typeface = receiptFont.typeface;
        
        textColor          = program.getTextColor("RECEIPT_OPTIONS_SCREEN");
        incompleteTextColor= program.getTextColor("RECEIPT_OPTIONS_EMAIL_INCOMPLETE");
        buttonTextColor    = program.getTextColor("RECEIPT_OPTIONS_BUTTONS");
        printButtonTextColor    = program.getTextColor("RECEIPT_OPTIONS_PRINT_BUTTON");
        noReceiptButtonTextColor= program.getTextColor("RECEIPT_OPTIONS_NORECEIPT_BUTTON");
        
        textSize        = (int) emailFont.size;
        
        headingTextSize = (int) headingFont.size;
        
        smallText = (int) receiptFont.size;

        // With viewWide 960 and viewHigh 480 this gives column 192 and row 60. buttonWidth is (960
        // / 10) * 8 / 4 = 96 * 8 / 4 = 192, the same as a column.
        column      = viewWide / 5;
        row         = viewHigh / 8;
        
        buttonWidth = (viewWide / 10) * 8 / 4;
      }
    }
}
