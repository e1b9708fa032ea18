/*
 * A modal dialog that collects a redemption code or a verification code and passes it to the
 * program core. initialize reads screen attributes once (position and size as screen percentages,
 * colours, font) and turns them into pixel values. Each show method then sets the mode fields and
 * calls showScreen, which builds a new view tree and shows the dialog. The Enter button reads the
 * trimmed text and, based on isScanScreen, isVoiding and which context object is set, makes the
 * matching program call before exitScreen. initialize must run before any show method, because the
 * pixel sizes and the window feature are set there.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.LineItem;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.app.Activity;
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
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class ComoScanScreen extends Dialog implements ComoScanScreenBase 
{
	/**
	 * Core object that supplies the context, the activity, the translated literals and the payment
	 * calls; it is set once, in the constructor.
	 */
	AccuPOSCore program = null;
	/**
	 * Text size of the entry field; initialize sets it to fontLargeSize at its end.
	 */
	int textSize = 0;

	RelativeLayout layout = null;
	RelativeLayout buttonLayout = null;
	LinearLayout main = null;
	EditText redeemEdit = null;
	Button cancelButton = null;
	Button enterButton = null;
	/**
	 * The top, left, width and height fields hold screen percentages read in initialize; the view
	 * fields below hold the pixel values derived from them.
	 */
	int top = 0 ;
	int left = 0 ;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and position of the dialog; for example, screenWidth 800 with Width 50 gives
	 * viewWide 400.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textColor = Color.BLACK;
	int entryTextColor = Color.BLACK;
	
	int screenWidth = 0;
	int screenHeight = 0;
	boolean portrait = true;
	DecimalFormat decimal = null;
		
	int background = 0;
	Typeface typeface = null;
	int fontSmallSize = 8;
	int fontLargeSize = 12;
	/**
	 * Margin in pixels; showScreen recomputes it from viewWide before the window is first laid
	 * out.
	 */
	int border = 20 ;

	String hintText = "";
	/**
	 * isScanScreen picks a text field and the redeem call; otherwise a numeric field and either
	 * the budget payment or its void, chosen by isVoiding.
	 */
	boolean isScanScreen = true;
	boolean isVoiding = false;
	TenderCode tenderCode = null;
	double tenderAmount = 0.0;

	/**
	 * Each show method sets at most one of comoTender, comoLineItem and tenderCode and clears the
	 * other two.
	 */
	Tender comoTender = null;
	LineItem comoLineItem = null;
	String comoPaymentId = "";

	public ComoScanScreen(AccuPOSCore program)
	{	
		super(program.getContext());
		this.program = program;
		// Two fixed decimals, with a leading minus sign for negative values.
		this.decimal = new DecimalFormat("####0.00;-####0.00");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Dialog.onCreate runs on the first show(), after showScreen has set border, so the window
		// is sized at the view size plus that border.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.x = this.viewLeft; 
		wmlp.y = this.viewTop ;
		wmlp.width = this.viewWide+this.border;
		wmlp.height = this.viewHigh+this.border;
		// TOP|LEFT gravity makes x and y offsets from the screen's top-left corner rather than
		// from its centre.
		wmlp.gravity = Gravity.TOP| Gravity.LEFT;
		wmlp.horizontalMargin = 0 ;
		wmlp.verticalMargin = 0 ;
		wmlp.horizontalWeight = 1;
		wmlp.verticalWeight = 1;
		getWindow().setAttributes(wmlp);
		wmlp = getWindow().getAttributes();
	}

	/**
	 * Clears all payment context; in this mode Enter sends only the typed code to redeemComoGift.
	 */
	public void showScanScreen()
	{	
		this.hintText = program.getLiteral("Scan or Input Redemption Code");
		this.isScanScreen = true;
		this.isVoiding = false;
		this.comoTender = null;
		this.comoLineItem = null;
		this.tenderCode = null;
		this.tenderAmount = 0.0;
		this.comoPaymentId = "";
		showScreen();
	}

	/**
	 * Verification for a new payment; Enter passes this tender code and amount, with the current
	 * order, to sendComoPayWithBudget.
	 */
	public void showVerificationScreen(TenderCode tenderCode,double tenderAmount)
	{	
		this.comoTender = null;
		this.comoLineItem = null;
		this.tenderCode = tenderCode;
		this.tenderAmount = tenderAmount;
		this.comoPaymentId = "";
		this.hintText = program.getLiteral("Input Verification Code");
		this.isScanScreen = false;
		this.isVoiding = false;
		showScreen();
	}

	/**
	 * If isVoiding is false, Enter goes to sendComoPayWithBudget with the null tender code and
	 * zero amount set here.
	 */
	public void showVerificationScreen(Tender comoTender,String comoPaymentId,boolean isVoiding)
	{	
		this.comoTender = comoTender;
		this.tenderCode = null;
		this.comoLineItem = null;
		this.tenderAmount = 0.0;
		this.comoPaymentId = comoPaymentId;
		this.hintText = program.getLiteral("Input Verification Code");
		this.isScanScreen = false;
		this.isVoiding = isVoiding;
		showScreen();
	}

	/**
	 * In the void branch of Enter, a non-null comoLineItem is checked first, so this overload's
	 * item is used rather than a tender.
	 */
	public void showVerificationScreen(LineItem comoLineItem,String comoPaymentId,boolean isVoiding)
	{	
		this.comoTender = null;
		this.tenderCode = null;
		this.comoLineItem = comoLineItem;
		this.tenderAmount = 0.0;
		this.comoPaymentId = comoPaymentId;
		this.hintText = program.getLiteral("Input Verification Code");
		this.isScanScreen = false;
		this.isVoiding = isVoiding;
		showScreen();
	}

	public void showScreen()
	{
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// A new tree is built on every call, so the old views are detached first.
		if(layout != null)
			layout.removeAllViews();
		if(main != null)
			main.removeAllViews();

		layout = new RelativeLayout(program.getContext());	
		layout.setFocusable(false);

		buttonLayout = new RelativeLayout(program.getContext());
		buttonLayout.setFocusable(false);
		
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setFocusable(false);
			
		layout.setBackgroundColor(background);
		main.setBackgroundColor(background);

		int fontSize = fontSmallSize;
		// Integer division runs first: viewWide 450 gives (450/100)*2 = 8, and any viewWide under
		// 100 gives 0.
		border = (viewWide / 100) * 2;
		int textWide = viewWide - border ;		
        int textHigh = viewHigh - border;
        RelativeLayout.LayoutParams params = null; 
        
		// Redemption Text Area
        redeemEdit = new EditText(program.getContext());
        redeemEdit.setId(1000);
        // Entry field is the view width minus the border, and a quarter of the height minus the
        // border.
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(viewWide-border,(viewHigh-border) / 4);
		params = lparam;
        params.addRule(RelativeLayout.ALIGN_TOP,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        redeemEdit.setLayoutParams(params);
        redeemEdit.setTextSize(textSize);
	    redeemEdit.setGravity(Gravity.CENTER);
	    redeemEdit.setTypeface(typeface);
	    // Scan codes accept any text, while verification codes bring up the numeric keypad.
	    if(isScanScreen)
	    	redeemEdit.setInputType(InputType.TYPE_CLASS_TEXT);
	    else
	    	redeemEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	    redeemEdit.setSelectAllOnFocus(true);
	    redeemEdit.setHint(hintText);		
	    redeemEdit.setTextColor(entryTextColor);	
	    // On gaining focus, the soft keyboard is forced open and the existing text is selected, so
	    // typing replaces it.
	    redeemEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() 
	    {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) 
	        {
				InputMethodManager inputMethodManager=(InputMethodManager)program.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (hasFocus) 
				{
					inputMethodManager.showSoftInput(redeemEdit,InputMethodManager.SHOW_FORCED);
					redeemEdit.selectAll();
	            }
	        }
	    });	
	    // A key-down Enter fires the Enter button's click, so pressing Enter submits the same way
	    // as tapping; returning true consumes the key.
	    redeemEdit.setOnKeyListener(new View.OnKeyListener()
	    {
	         public boolean onKey(View v, int keyCode, KeyEvent event)
	         {
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
	            {
	            	enterButton.setPressed(true);
	            	enterButton.performClick();
	                return true;
	            }
	             return false;
	         }
	     });	
		// Every touch re-shows the keyboard, and returning true consumes it, so the field's own
		// touch handling does not run.
		redeemEdit.setOnTouchListener(new View.OnTouchListener() 
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent event) 
		    {
				InputMethodManager inputMethodManager=(InputMethodManager)program.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(redeemEdit,InputMethodManager.SHOW_FORCED);
		        if (event.getAction() == MotionEvent.ACTION_UP)
		        {
		            // Index 2 is the right-hand compound drawable (the clear icon set below); a
		            // release within its width of the right edge empties the field.
		            if (event.getX() >= (redeemEdit.getRight() -redeemEdit. getCompoundDrawables()[2].getBounds().width())) 
		            {
		            	redeemEdit.setText("");
		                v.playSoundEffect(SoundEffectConstants.CLICK);
		            }
		        }
		        return true;
		     }
		   });
		redeemEdit.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.clearx));
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to the icon's
		// intrinsic size first.
		Drawable startIcon = program.getActivity().getResources().getDrawable(R.drawable.clearx);
		startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth(), startIcon.getIntrinsicHeight());
		redeemEdit.setCompoundDrawables(null, null, startIcon, null);
		redeemEdit.setFocusable(true);
		redeemEdit.setPadding(0, 0, 0, 0);	
		layout.addView(redeemEdit);		
        redeemEdit.selectAll();	
        
		// Buttons
        int numberDrawableId = 0;  
        int numberDownDrawableId = 0;  
		// getIdentifier returns 0 when no drawable has that name, which the fallbacks below test
		// for.
		numberDrawableId = program.getActivity().getResources().getIdentifier("number","drawable",program.getActivity().getPackageName());
		numberDownDrawableId = program.getActivity().getResources().getIdentifier("numberdown","drawable",program.getActivity().getPackageName());
        FrameLayout.LayoutParams parms3 = new FrameLayout.LayoutParams(viewWide,viewHigh);
        // main becomes the dialog content at this point; the layout that holds every control is
        // added to it near the end.
        setContentView(main,parms3);
        
        // Cancel button
        cancelButton = new Button(program.getContext());
        cancelButton.setId(251);
		cancelButton.setText(program.getLiteral("Cancel"));
		cancelButton.setTextColor(textColor);
		cancelButton.setOnClickListener(new Button.OnClickListener() 
		{				
			public void onClick(View v) 
			{				
				exitScreen();
			}
	    });
		cancelButton.setTypeface(typeface);
		// Each button is half the text width minus the border, and half the text height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams ((textWide/2)-border,(textHigh/2));
		params = lp;
	    params.addRule(RelativeLayout.ALIGN_TOP,RelativeLayout.TRUE);
	    params.addRule(RelativeLayout.ALIGN_LEFT,RelativeLayout.TRUE);			
	    params.setMargins(border/2,border/2,border/2,border/2);
        cancelButton.setFocusable(false);
        cancelButton.setLayoutParams(params);
		buttonLayout.addView(cancelButton);
		cancelButton.setTextSize(fontSize);
        int cancelDrawableIdDown = 0;
        int cancelDrawableId = 0;
        // Cancel shows numberdown when pressed; otherwise it shows redup, or number if redup does
        // not exist.
        cancelDrawableIdDown = numberDownDrawableId;	
        cancelDrawableId = program.getActivity().getResources().getIdentifier("redup","drawable",program.getActivity().getPackageName());	
        if (cancelDrawableId <= 0)
        	cancelDrawableId = numberDrawableId;
        // StateListDrawable uses the first state set that matches, so the empty catch-all set has
        // to be added last.
        StateListDrawable cancelDrawable = new StateListDrawable();
        cancelDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(cancelDrawableIdDown));
        cancelDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(cancelDrawableId));
        cancelDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(cancelDrawableId));
		cancelButton.setBackgroundDrawable(cancelDrawable);
		cancelButton.setTypeface(typeface);
		cancelButton.setPadding(0, 0, 0, 0);
				
		// Enter button
		enterButton = new Button(program.getContext());
		enterButton.setId(250);
		enterButton.setText(program.getLiteral("Enter"));
		enterButton.setTextColor(textColor);
		enterButton.setOnClickListener(new Button.OnClickListener() 	
		{				
			public void onClick(View v) 
			{
				// Blank input is ignored and the dialog stays open.
				String sTender = redeemEdit.getText().toString().trim();
				if(!sTender.isEmpty())
				{
					if(isScanScreen)
					{
						program.redeemComoGift("",sTender);
						exitScreen();				
					}
					else
					{
						if(isVoiding)
						{
							if(comoLineItem != null)
								program.sendComoPayWithBudgetVoid(comoLineItem,comoPaymentId, sTender);
							else
								program.sendComoPayWithBudgetVoid(comoTender,comoPaymentId, sTender);
							exitScreen();	
						}
						else
						{
							program.sendComoPayWithBudget(program.getCurrentOrder(),sTender,tenderCode,tenderAmount);
							exitScreen();						
						}
					}
				}
			}
	    });
		enterButton.setTypeface(typeface);
		lp = new RelativeLayout.LayoutParams ((textWide/2)-border,(textHigh/2));
		params = lp;
	    params.addRule(RelativeLayout.ALIGN_TOP,RelativeLayout.TRUE);
	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);			
	    params.setMargins(border/2,border/2,border/2,border/2);
        enterButton.setFocusable(false);
        enterButton.setLayoutParams(params);
		buttonLayout.addView(enterButton);
		enterButton.setTextSize(fontSize);
        int enterDrawableIdDown = 0;
        int enterDrawableId = 0; 
        // The mediumbutton drawable is used for the pressed state; the other states use
        // numberdown, or number if numberdown does not exist.
        enterDrawableIdDown = program.getActivity().getResources().getIdentifier("numberdown","drawable",program.getActivity().getPackageName());
		enterDrawableId = program.getActivity().getResources().getIdentifier("mediumbutton","drawable",program.getActivity().getPackageName());	
		if (enterDrawableIdDown <= 0)
			enterDrawableIdDown = numberDrawableId;
        StateListDrawable enterDrawable = new StateListDrawable();
        enterDrawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(enterDrawableId));
        enterDrawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(enterDrawableIdDown));
        enterDrawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(enterDrawableIdDown));
		enterButton.setBackgroundDrawable(enterDrawable);
		enterButton.setTypeface(typeface);
		enterButton.setPadding(0, 0, 0, 0);
		cancelButton.setFocusable(false);
		enterButton.setFocusable(false);
		// The button row is placed below the entry field by its id 1000 and centred.
		lp = new RelativeLayout.LayoutParams (textWide + border,textHigh + border);
		params = lp;
	    params.addRule(RelativeLayout.BELOW,redeemEdit.getId());
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);			
	    params.setMargins(border/2,border/2,border/2,border/2);
	    layout.addView(buttonLayout,params);     
	    
		// the base Layout	    
        main.addView(layout);

		// Orientation is set from the attributes; exitScreen calls reorient to undo it.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
			
		// Requesting focus fires the focus listener, which opens the keyboard before the dialog
		// shows.
		redeemEdit.requestFocus();
		show();
	}
	
	/**
	 * Called by Cancel and after every non-blank Enter: it restores orientation, dismisses the
	 * dialog, restarts the mag reader and clears the active tab, in that order.
	 */
	public void exitScreen()
	{
		program.reorient();
		dismiss();
		program.startMagReader();
		program.setTabActive(null);
	}

	/**
	 * requestWindowFeature must come before showScreen's setContentView. With cancelable false,
	 * the back key does not close the dialog, so only Cancel or Enter do; null attributes leave
	 * zero sizes and a null typeface.
	 */
	public void initialize(Hashtable attributes)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		if(attributes == null)
			return;
	
		     // Start reading screen attributes
	 		String tempString = (String)attributes.get("Top");
	 		// Integer.parseInt throws NumberFormatException on a non-numeric value, and it is not
	 		// caught here.
	 		if (tempString != null && tempString.length() > 0)
	 			this.top = Integer.parseInt(tempString);
	 		tempString = (String)attributes.get("Left");
	 		if (tempString != null && tempString.length() > 0)
	 			this.left = Integer.parseInt(tempString);
	 		tempString = (String)attributes.get("Width");
	 		if (tempString != null && tempString.length() > 0)
	 			this.width = Integer.parseInt(tempString);
	 		tempString = (String)attributes.get("Height");
	 		if (tempString != null && tempString.length() > 0)
	 			this.height = Integer.parseInt(tempString);
	 		tempString = (String)attributes.get("Orientation");
	 		// Any value other than Landscape, in any letter case, leaves portrait true.
	 		if (tempString != null && tempString.compareToIgnoreCase("Landscape") == 0)
	 			portrait  = false ;
	 		tempString = (String)attributes.get("BackgroundColor");
	 		if (tempString != null && tempString.length() > 0)
			{
				try
				{
					this.background = Color.parseColor(tempString); 
				}
				catch(Exception x)
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
				}	 			
	 		}
	 		tempString = (String)attributes.get("TextColor");
	 		if (tempString != null && tempString.length() > 0)
			{
				try
				{
					textColor = Color.parseColor(tempString); 
				}
				catch(Exception x)
				{
					textColor = Color.BLACK;
				}	 			
	 		}
	 		tempString = (String)attributes.get("EntryTextColor");
	 		if (tempString != null && tempString.length() > 0)
			{
				try
				{
					this.entryTextColor = Color.parseColor(tempString); 
				}
				catch(Exception x)
				{
					entryTextColor = Color.BLACK;
				}	 			
	 		}			
			// Screen size for the chosen orientation, which the percentages are scaled against.
			Point size = program.getDeviceScreenSize(portrait, false);
			screenWidth = size.x;
			screenHeight = size.y;
			
			// convert to view size
			viewWide = Math.round((screenWidth * this.width)/100);
			viewHigh = Math.round((screenHeight * this.height)/100);
			viewLeft = Math.round((screenWidth * this.left)/100);
			viewTop = Math.round((screenHeight * this.top)/100);
	
	     typeface=null;
	     String fontName = (String)attributes.get("FontName");
	     if((fontName == null) || (fontName.length() == 0))
	        	fontName = "android:arial";
	     else
	        	fontName = fontName.replaceAll("_", " ");
	     String fontStyle = (String)attributes.get("FontStyle");
	     int style = 0;
	     tempString = (String)attributes.get("FontSmallSize");
	 	 if(tempString != null && tempString.length() > 0)
	 	  	fontSmallSize = Integer.parseInt(tempString);
	 	 tempString = (String)attributes.get("FontLargeSize");
	 	 if(tempString != null && tempString.length() > 0)
	 	  	fontLargeSize = Integer.parseInt(tempString);
	 	 // A missing or unrecognised style stays 0, the normal style.
	 	 if(fontStyle == null)
	 		 fontStyle = "Plain";
	 	 if(fontStyle.compareToIgnoreCase("BOLD") == 0)
	 		 style = Typeface.BOLD;
	 	 if(fontStyle.compareToIgnoreCase("ITALIC") == 0)
	 		 style = Typeface.ITALIC;
	 	 if(fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
	 		 style = Typeface.BOLD_ITALIC;
	     // substring(8) removes the eight-character prefix, so android:arial becomes arial for
	     // Typeface.create.
	     if (fontName.toLowerCase().contains("android:"))
			{	
				fontName = fontName.substring(8);
				typeface=Typeface.create(fontName,style);
			}
			else
			{ 
				// Other names load the lowercased .ttf asset, so My_Font becomes my font.ttf; on
				// failure a toast is shown and typeface stays null.
				fontName += ".ttf";
				try	
				{
					typeface = Typeface.createFromAsset(program.getAssets(),fontName.toLowerCase());
				}
				catch(Exception e)
				{
					Toast.makeText(program.getContext(),program.getLiteral("Font")+" "+fontName+" "+program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
				}
			}
	     // The entry field uses the large size, while the buttons use fontSmallSize.
	     textSize = fontLargeSize;
	}
}
