/*
 * Shows a dialog where the user adds a tip to an order, either by tapping a percentage preset
 * computed from the balance or by typing an amount on an on-screen number pad. initialize reads
 * placement, size, orientation and preset parameters, turns screen percentages into pixel geometry
 * and builds the whole view tree. showScreen then fills the amount field with the given total,
 * rebuilds the preset buttons from the current balance and shows the dialog. Both paths end by
 * passing one amount to program.addOrderPreTip and dismissing. The balance field sets the preset
 * values and decides whether typed amounts are forced negative. onCreate positions the window from
 * values computed in initialize, so initialize must run before the dialog is first shown.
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
import android.text.InputType;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class TipTenderScreenGP extends Dialog implements TipTenderScreenBase{
	
	/**
	 * Source of the context, tender codes, fonts, images, literals and orientation calls, and the
	 * object that receives the chosen tip.
	 */
	AccuPOSCore program=null;
	LinearLayout separatorLayout=null;
	LinearLayout tipsLayout=null;
	RelativeLayout padLayout=null;
	RelativeLayout numberPad=null;
	FrameLayout main=null;
	LinearLayout mainLayout=null;
	
	/**
	 * top, left, width and height are percentages of the screen taken from the Top, Left, Width
	 * and Height parameters; each stays 0 when its key is absent or empty.
	 */
	int top=0;
	int left=0;
	int width=0;
	int height=0;
	/**
	 * Pixel versions of width, height, left and top, computed in initialize from the device screen
	 * size for the chosen orientation.
	 */
	int viewWide=0;
	int viewHigh=0;
	int viewTop=0;
	int viewLeft=0;
	int screenWidth=0;
	int screenHeight=0;
	/**
	 * Margin in pixels that onCreate adds on every side of the view, and that is also subtracted
	 * from the height shared by the preset buttons.
	 */
	int pad=16;
	/**
	 * row is one sixth and column one quarter of the padded view; buttonWide and presetsWide are
	 * derived from column in initialize.
	 */
	int row=0;
	int column=0;
	int cashButtonPanelHeight=0;
	int presetsRow=0;
	int buttonWide=0;
	int presetsWide=0;
	boolean portrait=true;
	
	TextView headerRight=null;
	EditText amount=null;
	Button cashButton=null;
	ArrayList tenderButtons=null;
	
	/**
	 * Basis for every preset value; a value below -0.001 also makes each typed amount carry a
	 * leading minus sign.
	 */
	double balance=0;
	/**
	 * Pattern with a negative subpattern, so 3.5 formats as "3.50" and -2 as "-2.00".
	 */
	DecimalFormat decimal=null;
	boolean manualDecimal=true;
	
	/**
	 * The last tender code whose type is "P", ignoring case; showScreen will not show the dialog
	 * while this is null.
	 */
	TenderCode primaryCashCode=null;
	POSDataContainer tenderCodes=null;
	
	String currency="";
	/**
	 * Preset strings such as "15%", either read from Button1 to Button10 or the six defaults;
	 * buildTipButtons turns each one into a button.
	 */
	Vector buttonParameters=null;
	
	Typeface presetsTypeface=null;
	int textColor=0;
	int presetsTextColor=0;
	int presetsTextSize=12;
	Drawable presetsDrawable=null;
	Drawable presetsDownDrawable=null;
	int tenderButtonHeight=0;
	
	/**
	 * The title bar is removed and the decor background made transparent, so only the drawables
	 * set in initialize are visible.
	 */
	public TipTenderScreenGP(AccuPOSCore program) {
		super(program.getContext());			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);	
		this.program=program;
		decimal=new DecimalFormat("####0.00;-####0.00");		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Places the window at viewLeft and viewTop and sizes it to the view plus pad on both
        // sides; for example, viewWide 576 with pad 16 gives a 608 pixel wide window.
        WindowManager.LayoutParams p = getWindow().getAttributes();						
        p.x = (int)viewLeft;
        // The y offset is moved up by pad so the padding sits above the view rather than pushing
        // it down.
        p.y = (int)viewTop- pad;        
		p.width=viewWide+pad*2;
        p.height=viewHigh+pad*2;
        // TOP|LEFT gravity makes x and y offsets from the top-left corner, so the percentage-based
        // position maps straight to screen pixels.
        p.gravity=Gravity.TOP | Gravity.LEFT;        
		p.horizontalMargin = 0; p.verticalMargin = 0;
		p.horizontalWeight = 1.0f; p.verticalWeight=1.0f;                         
		getWindow().setAttributes(p);
		
		getWindow().getAttributes();
    }
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(amount!=null) {
			amount.requestFocus();
			amount.selectAll();
		}		
	}
	
	/**
	 * Scans every tender code and keeps the last one of type "P"; if the program returns no list,
	 * primaryCashCode keeps its previous value.
	 */
	public void loadTenderCodes() {
		tenderCodes=program.getTenderCodes();
		if(tenderCodes==null)return;
		int recordCount=tenderCodes.size();
		for (int i=0;i<recordCount;i++) {
			TenderCode thisTender=(TenderCode)tenderCodes.get(i);
			if(thisTender.tenderType.compareToIgnoreCase("P")==0){
				primaryCashCode=thisTender;
			}			
 		}
	}
	
	public void setBalance(double balance) {
		this.balance=balance;
	}	
	
	/**
	 * Rebuilds the preset column from buttonParameters and the current balance, so setBalance
	 * should run before each showScreen.
	 */
	public void buildTipButtons() {
		LinearLayout tempLayout=null;
		// Clearing first keeps repeated showScreen calls from stacking old presets under new ones.
		tipsLayout.removeAllViews();
		tenderButtons=new ArrayList();
		int buttonCount=0;
		if(buttonParameters!=null)buttonCount=buttonParameters.size();
		double value=0;	
		String lineLabel="";
		for(int t=0;t<buttonCount;t++) {
			lineLabel="Invalid Button";
			value=0;
			String buttonParameter=(String)buttonParameters.get(t);
			try {
				if(buttonParameter!=null&&buttonParameter.isEmpty()==false) {
					// Strips the percent sign and divides by 100, so "15%" becomes 0.15 and
					// "12.5%" becomes 0.125.
					float tipPercent=Float.parseFloat(buttonParameter.replace("%", ""))/100;
					// Rounds to whole cents and then divides back; a balance of 40.00 with "15%"
					// gives 600 cents, so the value is 6.00 and the label reads "15% - 6.00".
					value=Math.round((float)balance*tipPercent*100.0);
					value=value/100;					
					lineLabel=buttonParameter+ " - " +decimal.format(value);				
				}
			}catch(Exception e) {}
			try {
				TenderButton tb=new TenderButton(program.getContext(),lineLabel,(float)value);
				tenderButtons.add(tb);
			}catch(Exception e) {}
		}		
		// Each preset sits in its own centred wrapper row that is one column wide, so buttons
		// narrower than the column stay centred.
		tempLayout=new LinearLayout(program.getContext());
		tempLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonLayoutParams = 
				new LinearLayout.LayoutParams(presetsWide,tenderButtonHeight);			
		buttonLayoutParams.setMargins(0, 0, 0, 0);		
		LinearLayout.LayoutParams linearParams = 
				new LinearLayout.LayoutParams(column, 
						LinearLayout.LayoutParams.WRAP_CONTENT);    	
		linearParams.setMargins(0, 0, 0, 0);	
		
		int recordCount=tenderButtons.size();
		for(int i=0; i<recordCount;i++){						
			final TenderButton thisButton=(TenderButton)tenderButtons.get(i);					
			// Ids start at 2000, which keeps them apart from the fixed number pad ids, all of
			// which are below 2000.
			int id=2000+i;
			thisButton.setId(id);
			thisButton.setFocusable(true);
			thisButton.setText(thisButton.label);
			// A preset click sends its own precomputed value and ignores whatever is in the amount
			// field.
			thisButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {						
					double value=thisButton.value;
					program.addOrderPreTip(value);					
					dismiss();
				}
			});	
										
			thisButton.setTypeface(presetsTypeface);				
			thisButton.setTextColor(presetsTextColor);
			thisButton.setTextSize(presetsTextSize);
			
			// States are matched in the order added, so pressed shows the down image, focused or
			// enabled shows the normal one, and the empty set catches anything else, such as a
			// disabled button.
			StateListDrawable drawable = new StateListDrawable();
			drawable = new StateListDrawable();    	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		presetsDownDrawable);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			presetsDrawable);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	presetsDrawable);
		    drawable.addState(new int[]{},
		            presetsDownDrawable);
		    thisButton.setBackgroundDrawable(drawable);
			thisButton.setFocusable(true);
			thisButton.setTypeface(presetsTypeface);
			thisButton.setPadding(0,0, 0, 0);		
			thisButton.setLayoutParams(buttonLayoutParams);
			tempLayout.addView(thisButton);				
			// Once a wrapper holds its button and has been added, a fresh wrapper is made for the
			// next preset.
			tipsLayout.addView(tempLayout,linearParams);			
			tempLayout=new LinearLayout(program.getContext());
			tempLayout.setGravity(Gravity.CENTER);		
		}
	}
	
	
	/**
	 * Tries the tender codes again in case they were not ready during initialize, and returns
	 * without showing anything if there is still no type "P" code.
	 */
	public void showScreen(double total){	
		if(primaryCashCode==null) {
			loadTenderCodes();
		}
		if(primaryCashCode==null)return;			
		
		// The program is switched to the orientation this screen was configured for before the
		// dialog appears.
		if(portrait) {
			program.setPortrait();
		}else{
			program.setLandscape();
		}
		// The total is shown with two decimals and fully selected, so typing replaces it rather
		// than appending to it.
		String formatTotal=decimal.format(total);
		amount.setText(formatTotal);
		amount.setSelection(0, amount.length());	
		buildTipButtons();			
		show();	
	}
	
	/**
	 * Cancel and the hardware back key both come here, so both leave without adding a tip and hand
	 * control back through program.reorient and program.startMagReader.
	 */
	public void onBackPressed() {
		program.reorient();
		dismiss();		
		program.startMagReader();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		View focus=main.findFocus();
		if(focus!=null&&keyCode!=KeyEvent.KEYCODE_BACK) {
			return focus.onKeyDown(keyCode, event);			
		}else {			
			return super.onKeyDown(keyCode, event);			
		} 
    }  
	
	/**
	 * Cuts the text to two digits after the first point and calls program.good() when it cuts;
	 * "12.345" has point position 2 and three decimals, so it is cut at index 5 to "12.34".
	 */
	public String checkDecimalPlaces(String value) {
		int pos=value.indexOf('.');
		if(pos>-1) {
			String decimals=value.substring(pos+1,value.length());
			if(decimals.length()>2) {
				program.good();
				pos+=3;										
				if(pos>value.length())pos=value.length();
				value=value.substring(0, pos);		
			}
		}			
		return value;
	}
	
	/**
	 * Reads right to left and puts the point after the first two digits it collects; "1.234"
	 * becomes "12.34", and input with fewer than two digits only gets a leading point, so "5"
	 * becomes ".5" and "" becomes ".".
	 */
	public String setDecimal(String number) {
		String moveDecimal="";
		//drop any decimal point and place one before the last two digits
		int len=number.length();
		int i=len-1;
		for(;i>=0;i--) {
			char thisChar=number.charAt(i);
			if(thisChar!='.') {
				moveDecimal=thisChar+moveDecimal;
			}else {
				continue;
			}
			if(moveDecimal.length()==2) {									
				moveDecimal="."+moveDecimal;
			}
		}
		if(!moveDecimal.contains(".")) {
			moveDecimal="."+moveDecimal;
		}
		return moveDecimal;
	}
	
	/**
	 * Walks the string from the end and prepends each character that is not a point, so "1.2.3"
	 * becomes "123" and "" stays "".
	 */
	public String removeDecimal(String number) {
		String moveDecimal="";
		//remove every decimal point from the number
		int len=number.length();
		int i=len-1;
		for(;i>=0;i--) {
			char thisChar=number.charAt(i);
			if(thisChar!='.') {
				moveDecimal=thisChar+moveDecimal;
			}else {
				continue;
			}
		}		
		return moveDecimal;
	}
	
	/**
	 * Copies every character except '&', so "A&&B" becomes "AB".
	 */
	public String stripAmp(String value) {
		String returnValue="";
		for(int i=0;i<value.length();i++) {
			char thisChar=value.charAt(i);
			if(thisChar!='&') {
				returnValue+=thisChar;
			}
		}
		return returnValue;
	}
	
		
	/**
	 * All parameter reading and view building happen inside the non-null parameters block, so a
	 * null table leaves amount and the layouts without content.
	 */
	@Override
	public void initialize(Hashtable parameters) {	
		numberPad=new RelativeLayout(program.getContext());	
		separatorLayout=new LinearLayout(program.getContext());
		tipsLayout=new LinearLayout(program.getContext());
		tipsLayout.setOrientation(LinearLayout.VERTICAL);
		padLayout=new RelativeLayout(program.getContext());	
		headerRight=new TextView(program.getContext());					
		main=new FrameLayout(program.getContext());
		mainLayout=new LinearLayout(program.getContext());	
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		 	
		padLayout.setBackgroundColor(Color.TRANSPARENT);
		numberPad.setBackgroundColor(Color.TRANSPARENT);
		headerRight.setBackgroundColor(Color.TRANSPARENT);
						
		DecimalFormatSymbols dfs=new DecimalFormatSymbols();	
		// Holds the program's literal for "$" followed by a space.
		currency=program.getLiteral("$")+" ";
		
		loadTenderCodes();
		
		if(parameters!=null){
			
			// Integer.parseInt throws on text that is not a whole number, which stops initialize
			// partway through.
			String attribute=(String)parameters.get("Top");
			if(attribute!=null&&attribute.length()>0){
				top=Integer.parseInt(attribute);
			}	
			
			attribute=(String)parameters.get("Left");
			if(attribute!=null&&attribute.length()>0){
				left=Integer.parseInt(attribute);
			}		
			
			attribute=(String)parameters.get("Width");
			if(attribute!=null&&attribute.length()>0){
				width=Integer.parseInt(attribute);
			}	
						
			attribute=(String)parameters.get("Height");
			if(attribute!=null&&attribute.length()>0){
				height=Integer.parseInt(attribute);
			}	
			
			// The Orientation parameter is required at this point; any value other than
			// "Landscape", ignoring case, keeps portrait.
			attribute=(String)parameters.get("Orientation");
			int check=attribute.compareToIgnoreCase("Landscape");
			if(check==0)portrait=false;
			
			buttonParameters=new Vector();
			// Custom presets are used only when Button1 is non-empty; Button1 to Button10 are then
			// read in order and blanks are skipped, so Button1 and Button3 alone give two presets.
			String button1=(String)parameters.get("Button1");
			boolean defaultButtons=true;
			if(button1!=null&&button1.isEmpty()==false) {
				defaultButtons=false;
								
				for(int i=1;i<=10;i++){
					String buttonParameter=(String)parameters.get("Button"+i);
					if(buttonParameter!=null&&buttonParameter.length()>0){
						buttonParameters.add(buttonParameter);
					}					
				}
			}									
			// Without a Button1 the six default percentages are used, so buttonParameters is never
			// empty after this block.
			if(defaultButtons) {
				buttonParameters.add("10%");
				buttonParameters.add("12%");
				buttonParameters.add("15%");
				buttonParameters.add("20%");
				buttonParameters.add("25%");
				buttonParameters.add("30%");	
			}
			
		Point point=program.getDeviceScreenSize(portrait, true);
		screenWidth=point.x;
		screenHeight=point.y;						
		
        // screenWidth*width/100 is integer division, so the result is already floored before
        // Math.round; a 1280 pixel screen at 45 percent gives 576.
        viewWide=Math.round(screenWidth*width/100);
        viewHigh=Math.round(screenHeight*height/100);
        viewLeft=Math.round(screenWidth*left/100);
		viewTop=Math.round(screenHeight*top/100);
		
		// Each font lookup is read through size and typeface, so every named style must resolve to
		// a font here.
		Font font=program.getFont("NORMAL", "CASH_TENDER_PRESETS");
	    presetsTextSize=(int)font.size;
	    presetsTypeface=font.typeface;
		
		font=program.getFont("NORMAL", "CASH_TENDER_NUMBERPAD");
	    int numPadTextSize=(int)font.size;
	    Typeface numPadTypeface=font.typeface;
	    
	    font=program.getFont("NORMAL", "CASH_TENDER_TITLE");
	    int titleTextSize=(int)font.size;
	    Typeface titleTypeface=font.typeface;
	    
	    font=program.getFont("NORMAL", "CASH_TENDER_CANCEL_BUTTON");
	    int cancelTextSize=(int)font.size;
	    Typeface cancelTypeface=font.typeface;
	    
	    font=program.getFont("NORMAL", "CASH_TENDER_CASH_FIELD");
	    int cashTextSize=(int)font.size;
	    Typeface cashTypeface=font.typeface;
	    
	    textColor=program.getTextColor("CASH_TENDER_NUMBERPAD");
	    int titleColor=program.getTextColor("CASH_TENDER_TITLE");
	    presetsTextColor=program.getTextColor("CASH_TENDER_PRESETS");
	    
	    // With viewWide 576, viewHigh 400 and pad 16: column is 608/4 = 152, row is 432/6 = 72,
	    // buttonWide is (152/10)*6 = 90 and presetsWide is (90/10)*13 = 117.
	    column=(viewWide+pad*2)/4;
	    row=(viewHigh+pad*2)/6;
	    cashButtonPanelHeight=viewHigh+pad*2;
	    buttonWide=(column/10)*6;
	    presetsWide=(buttonWide/10)*13;
	    int presetsCount=buttonParameters.size();
	    // The preset column height minus pad is split evenly between the presets; with six presets
	    // and viewHigh 400 each gets 384/6 = 64. presetsCount is at least 1 here, as shown above.
	    tenderButtonHeight=(viewHigh-pad)/presetsCount;
	    presetsRow=(viewHigh-pad)/presetsCount;
	    
	    // The background is sized to the view itself, not to the padded window, so the pad area
	    // stays transparent.
	    mainLayout.setBackgroundDrawable(program.getGraphicImage("CASH_SCREEN_BG",viewWide,viewHigh,""));		
	    
		setContentView(main,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));			
		
		// Each image is fetched at the pixel size of the control it will back, and each pressed
		// version is derived from its normal image.
		presetsDrawable=program.getGraphicImage("CASH_TENDER_PRESETS_BUTTON",presetsWide,tenderButtonHeight,"");
		presetsDownDrawable=program.getPressedStateImage("CASH_TENDER_PRESETS_BUTTON_DOWN", presetsDrawable, true);
		Drawable normalNumPad=program.getGraphicImage("CASH_TENDER_NUM_PAD_BUTTON",buttonWide,row,"");
		Drawable downNumPad=program.getPressedStateImage("CASH_TENDER_NUM_PAD_BUTTON_DOWN", normalNumPad, true);			
		Drawable normalWide=program.getGraphicImage("CASH_TENDER_WIDE_BUTTON",buttonWide*2,row,"");
		Drawable downWide=program.getPressedStateImage("CASH_TENDER_WIDE_BUTTON_DOWN", normalWide, true);
		// Cancel and accept images are two rows tall, the zero image is two buttons wide, and the
		// divider is 3 pixels wide and viewHigh minus pad tall.
		Drawable normalCancel=program.getGraphicImage("CASH_TENDER_RED_CANCEL_BUTTON",buttonWide,row*2,"");
		Drawable downCancel=program.getPressedStateImage("CASH_TENDER_RED_CANCEL_BUTTON_DOWN", normalCancel, true);
		Drawable normalAccept=program.getGraphicImage("CASH_TENDER_TALL_ACCEPT_BUTTON",buttonWide,row*2,"");
		Drawable downAccept=program.getPressedStateImage("CASH_TENDER_TALL_ACCEPT_BUTTON_DOWN", normalAccept, true);			
		Drawable separator=program.getGraphicImage("CASH_DIVIDER_LINE",3,viewHigh-pad,"");
		separatorLayout.setBackgroundDrawable(separator);
		
	    LinearLayout.LayoutParams linearParams = 
				new LinearLayout.LayoutParams(column, 
						LinearLayout.LayoutParams.WRAP_CONTENT);    	
		linearParams.setMargins(0, 0, 0, 0);	
				
		tipsLayout.setLayoutParams(linearParams);
	    
	    RelativeLayout.LayoutParams params=null;		    
		// The title spans two columns and half a row, with the text held to the bottom and a gap
		// of row/10 under it.
		params= new RelativeLayout.LayoutParams(this.column*2,row/2);		
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		int router=row/10;
		params.setMargins(0, 0, 0, router);	
		headerRight.setLayoutParams(params);
		headerRight.setId(101);
		headerRight.setTextSize(titleTextSize);
		headerRight.setGravity(Gravity.BOTTOM | Gravity.CENTER);		
		headerRight.setTypeface(titleTypeface);
		headerRight.setPadding(0, 0, 0, 0);
		headerRight.setText(program.getLiteral("Add Tip"));
		headerRight.setTextColor(titleColor);				
		padLayout.addView(headerRight);	
		
					
		// Id 100 is the anchor that the number pad is placed below.
		amount=new EditText(program.getContext());
		amount.setId(100);
		// The field is as wide as the four-button number pad and seven tenths of a row high, which
		// is (72/10)*7 = 49 pixels with the numbers above.
		params= new RelativeLayout.LayoutParams(buttonWide*4,(row/10)*7);
		params.addRule(RelativeLayout.BELOW,headerRight.getId());		
		params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		router=row/10;
		params.setMargins(0, 0, 0, router*2);	
		amount.setLayoutParams(params);	
		amount.setTextSize(cashTextSize);
		amount.setGravity(Gravity.CENTER | Gravity.CENTER);		
		amount.setTypeface(cashTypeface);
		amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		Drawable backImage=program.getGraphicImage("TAKE_CASH_FIELD",buttonWide*4,(row/10)*7,"");
		amount.setBackgroundDrawable(backImage);
		amount.setTextColor(Color.BLACK);
		amount.setHint(program.getLiteral("Amount"));
		// The soft keyboard is kept hidden, so input comes only from the on-screen pad and
		// hardware keys.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Returning true consumes every touch, so the field never runs its own touch handling;
		// each release only refocuses, selects all, and clears the field when it lands near the
		// right edge.
		amount.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {								
				int action= event.getAction();
				if(action==MotionEvent.ACTION_UP) {						
					int right=v.getRight();	
					// The clear zone is the last 17 percent of v.getRight(), the right edge in
					// parent coordinates; with a right edge of 400 it starts at x 332.
					int min=right-(int)((double)right*.17);						
					if(event.getX()>=min){									
						// The cleared text keeps the sign that digit entry will enforce, so a
						// negative balance gives "-0.00".
						if(balance<-.001) {
							amount.setText("-0.00");
						}else {
							amount.setText("0.00");
						}
						amount.requestFocus();
						amount.selectAll();													
					}else{
						amount.requestFocus();
						amount.selectAll();							
					} 														
				}				
				return true;				
			}
		});
		
		amount.setPadding(0, 0, 0, 0);
		padLayout.addView(amount);
		
	   	// The "7" key sits at the top left of the pad; the other digit keys are placed relative to
	   	// it through their ids.
	   	Button loginButton=new Button(program.getContext());
	 
		// Same state order as the preset buttons: pressed shows the down image, focused or enabled
		// the normal one, and anything else the down image.
		StateListDrawable drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    loginButton.setBackgroundDrawable(drawable);
		    
		loginButton.setId(700); 
		loginButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.ALIGN_LEFT);	
		loginButton.setLayoutParams(params);		
		numberPad.addView(loginButton);
		loginButton.setText("7");
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setTextColor(textColor);
		loginButton.setTypeface(numPadTypeface);
		loginButton.setOnClickListener(new View.OnClickListener() {
			// Each digit key sends a real key down and up through the dialog so the focused amount
			// field inserts the digit at its cursor or over its selection. The text is then cut to
			// two decimals, given a minus sign when the balance is negative, and the cursor is
			// moved to the end.
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_7);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_7);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();
				String newValue=checkDecimalPlaces(value);						
				// With a balance of -5.00 and text "3", this turns the text into "-3"; text that
				// already has a minus sign is left alone.
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});

	   	// The "8" key, right of 7 in the top row, with the same digit handling.
	   	Button eightButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    eightButton.setBackgroundDrawable(drawable);
		    
		eightButton.setId(800); 
		eightButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.RIGHT_OF,  loginButton.getId());	
		eightButton.setLayoutParams(params);	
		numberPad.addView(eightButton);
		eightButton.setPadding(0, 0, 0, 0);
		eightButton.setText("8");
		eightButton.setTextColor(textColor);
		eightButton.setTypeface(numPadTypeface);
		eightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_8);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_8);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});	
		
	   	// The "9" key, right of 8, which closes the top row of digits.
	   	Button nineButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    nineButton.setBackgroundDrawable(drawable);
		    
		nineButton.setId(900); 
		nineButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.ALIGN_TOP);
		params.addRule(RelativeLayout.RIGHT_OF,  eightButton.getId());	
		nineButton.setLayoutParams(params);		
		numberPad.addView(nineButton);
		nineButton.setPadding(0, 0, 0, 0);
		nineButton.setText("9");
		nineButton.setTextColor(textColor);
		nineButton.setTypeface(numPadTypeface);
		nineButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_9);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_9);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();					
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}					
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
		
		
		// Cancel is two rows tall and sits right of 9, and its click runs the same exit as the
		// back key.
		final Button cancel = new Button (program.getContext());
		cancel.setId(251);
		cancel.setTextColor(this.textColor);		
		cancel.setOnClickListener(new View.OnClickListener() {											
			public void onClick(View v) {				
				onBackPressed();
			}
		});				
		
		cancel.setTypeface(cancelTypeface);
		cancel.setTextSize(cancelTextSize);		
		params = new RelativeLayout.LayoutParams(buttonWide,row*2);
		params.addRule(RelativeLayout.RIGHT_OF,nineButton.getId()); 
		router=0;
		params.setMargins(0, 0, 0, router);	
		cancel.setLayoutParams(params);				
		drawable = new StateListDrawable();	        
        drawable.addState(new int[]{android.R.attr.state_pressed},
        		downCancel);
	   	drawable.addState(new int[]{android.R.attr.state_focused},
	   			normalCancel);		            	
	    drawable.addState(new int[]{android.R.attr.state_enabled},
        	normalCancel);
	    drawable.addState(new int[]{},
	            downCancel);
	    
	    cancel.setBackgroundDrawable(drawable);
		cancel.requestFocus();
		cancel.setTypeface(cancelTypeface);
		numberPad.addView(cancel);	
		
		// The "4" key starts the second row, below 7 and at the left edge.
		Button fourButton=new Button(program.getContext());
		 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    fourButton.setBackgroundDrawable(drawable);
		    
		fourButton.setId(400); 
		fourButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,loginButton.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);	
		fourButton.setLayoutParams(params);		
		numberPad.addView(fourButton);
		fourButton.setPadding(0, 0, 0, 0);
		fourButton.setText("4");
		fourButton.setTextColor(textColor);
		fourButton.setTypeface(numPadTypeface);
		fourButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_4);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_4);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();	
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}				
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});	

	   	// The "5" key sits below 8 and right of 4.
	   	Button fiveButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    fiveButton.setBackgroundDrawable(drawable);
		    
		fiveButton.setId(500); 
		fiveButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,eightButton.getId());			
		params.addRule(RelativeLayout.RIGHT_OF,  fourButton.getId());
		fiveButton.setLayoutParams(params);	
		numberPad.addView(fiveButton);
		fiveButton.setPadding(0, 0, 0, 0);
		fiveButton.setText("5");
		fiveButton.setTextColor(textColor);
		fiveButton.setTypeface(numPadTypeface);
		fiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_5);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_5);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();					
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}					
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
		
	   	// The "6" key sits below 9 and right of 5, which ends the second row.
	   	Button sixButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    sixButton.setBackgroundDrawable(drawable);
		    
		sixButton.setId(600); 
		sixButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,nineButton.getId());			
		params.addRule(RelativeLayout.RIGHT_OF,  fiveButton.getId());
		sixButton.setLayoutParams(params);	
		numberPad.addView(sixButton);	
		sixButton.setPadding(0, 0, 0, 0);
		sixButton.setText("6");
		sixButton.setTextColor(textColor);
		sixButton.setTypeface(numPadTypeface);
		sixButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_6);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_6);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();					
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}					
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
		
		
	   	// The "1" key starts the third row, below 4 and at the left edge.
	   	Button oneButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    oneButton.setBackgroundDrawable(drawable);
		    
		oneButton.setId(410); 
		oneButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,fourButton.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);	
		oneButton.setLayoutParams(params);
		numberPad.addView(oneButton);
		oneButton.setPadding(0, 0, 0, 0);
		oneButton.setText("1");
		oneButton.setTextColor(textColor);
		oneButton.setTypeface(numPadTypeface);
		oneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_1);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_1);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();					
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}					
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});

	   	// The "2" key sits below 5 and right of 1.
	   	Button twoButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    twoButton.setBackgroundDrawable(drawable);
		    
		twoButton.setId(420); 
		twoButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,fiveButton.getId());			
		params.addRule(RelativeLayout.RIGHT_OF,  oneButton.getId());
		twoButton.setLayoutParams(params);
		numberPad.addView(twoButton);
		twoButton.setPadding(0, 0, 0, 0);
		twoButton.setText("2");
		twoButton.setTextColor(textColor);
		twoButton.setTypeface(numPadTypeface);
		twoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_2);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_2);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();					
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}					
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
				
	   	// The "3" key sits right of 2 in the third row.
	   	Button threeButton=new Button(program.getContext());
	 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    threeButton.setBackgroundDrawable(drawable);
		    
		threeButton.setId(300); 
		threeButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,fourButton.getId());
		params.addRule(RelativeLayout.RIGHT_OF,  twoButton.getId());	
		threeButton.setLayoutParams(params);		
		numberPad.addView(threeButton);
		threeButton.setPadding(0, 0, 0, 0);
		threeButton.setText("3");
		threeButton.setTextColor(textColor);
		threeButton.setTypeface(numPadTypeface);
		threeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_3);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_3);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();	
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}				
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
		
		
		
		// The accept key, two rows tall below Cancel in the right-hand column; it sends the typed
		// amount as the tip.
		cashButton= new Button (program.getContext());
		cashButton.setId(200);   	
		cashButton.setFocusable(true);
		cashButton.setTextColor(this.textColor);	
		cashButton.setOnClickListener(new View.OnClickListener() {											
			public void onClick(View v) {	
				// Dismisses first and then reads the field, which still holds its text after the
				// dialog closes.
				dismiss();				
				String formattedAmount=amount.getText().toString();
				double value=0;
				try {
					// The text is parsed with the regional decimal format; a NumberFormatException
					// leaves the value at 0, which is still passed on.
					RegionalDecimalFormat numFormat=new RegionalDecimalFormat("#.##");
					value=numFormat.convertRegionalTextToDecimal(numFormat, formattedAmount);
				}catch(NumberFormatException nfe) {}	
				program.addOrderPreTip(value);					
			}
		});	
										
		cashButton.setTypeface(numPadTypeface);			
		params = new RelativeLayout.LayoutParams(buttonWide,row*2);
		params.addRule(RelativeLayout.BELOW,cancel.getId()); 
		params.addRule(RelativeLayout.RIGHT_OF,  threeButton.getId());
		router=0;
		params.setMargins(0, 0, 0, router);	
		cashButton.setLayoutParams(params);		
		cashButton.setId(290);    	
		cashButton.setTextSize(numPadTextSize);
		drawable = new StateListDrawable();	        
        drawable.addState(new int[]{android.R.attr.state_pressed},
        		downAccept);
	   	drawable.addState(new int[]{android.R.attr.state_focused},
	   			normalAccept);		            	
	    drawable.addState(new int[]{android.R.attr.state_enabled},
        	normalAccept);
	    drawable.addState(new int[]{},
	            downAccept);
	    cashButton.setBackgroundDrawable(drawable);
		cashButton.setFocusable(true);		
		cashButton.setTypeface(numPadTypeface);
		numberPad.addView(cashButton);	
		
		// The "0" key is two buttons wide and fills the bottom-left corner below 1.
		Button zeroButton=new Button(program.getContext());
		 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downWide);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalWide);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalWide);
		    drawable.addState(new int[]{},
		            downWide);
		    zeroButton.setBackgroundDrawable(drawable);
		    
		zeroButton.setId(950); 
		zeroButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide*2,row); 
		params.addRule(RelativeLayout.BELOW,oneButton.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT);	
		router=0;
		params.setMargins(0, 0, 0, router);
		zeroButton.setLayoutParams(params);	
		numberPad.addView(zeroButton);
		zeroButton.setPadding(0, 0, 0, 0);
		zeroButton.setText("0");
		zeroButton.setTextColor(textColor);
		zeroButton.setTypeface(numPadTypeface);
		zeroButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_0);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_0);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				String value=amount.getText().toString();	
				String newValue=checkDecimalPlaces(value);	
				if(balance<-.001&&newValue.contains("-")==false) {
					newValue="-"+newValue;
				}				
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});
		
		
		// The point key sits right of 0 in the bottom row and sends a period key event instead of
		// a digit.
		Button decimalButton=new Button(program.getContext());
		 
		drawable = new StateListDrawable();	        
	        drawable.addState(new int[]{android.R.attr.state_pressed},
	        		downNumPad);
		   	drawable.addState(new int[]{android.R.attr.state_focused},
		   			normalNumPad);		            	
		    drawable.addState(new int[]{android.R.attr.state_enabled},
	            	normalNumPad);
		    drawable.addState(new int[]{},
		            downNumPad);
		    decimalButton.setBackgroundDrawable(drawable);
		    
		decimalButton.setId(1150);
		decimalButton.setTextSize(numPadTextSize);   	
	   	params = new RelativeLayout.LayoutParams(buttonWide,row); 
		params.addRule(RelativeLayout.BELOW,threeButton.getId()); 
		params.addRule(RelativeLayout.RIGHT_OF,  zeroButton.getId());
		decimalButton.setLayoutParams(params);	
		numberPad.addView(decimalButton);	
		decimalButton.setPadding(0, 0, 0, 0);
		decimalButton.setText(".");
		decimalButton.setTextColor(textColor);
		decimalButton.setTypeface(numPadTypeface);
		decimalButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String value=amount.getText().toString();	
				int start=amount.getSelectionStart();
				int end=amount.getSelectionEnd();						
				// When the selection does not start at 0 and the text already has a point, the key
				// is refused with program.good(). A selection starting at 0, such as the fully
				// selected total after showScreen, lets the point replace the selected text.
				if(start>0&&end>0) {
					int pos=value.indexOf('.');				
					if(pos>-1) {
						String decimals=value.substring(pos,value.length());
						if(decimals.length()>0) {
							program.good();
							return;
						}
					}	
				}										
				//dispatch a virtual key event
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, 
						KeyEvent.KEYCODE_PERIOD);
				KeyEvent up   = new KeyEvent(KeyEvent.ACTION_UP,   
						KeyEvent.KEYCODE_PERIOD);					 
				dispatchKeyEvent(down);
				dispatchKeyEvent(up);
				// No decimal trimming is needed after a point, so only the cursor is moved to the
				// end.
				String newValue=amount.getText().toString();	
				amount.setText(newValue);
				int position=newValue.length();
				amount.setSelection(position);
			}
		});				
		
		// The pad is four buttons wide and four rows tall, matching the 3 by 4 digit grid plus the
		// right-hand column, and is centred under the amount field.
		params = new RelativeLayout.LayoutParams(buttonWide*4,row*4);
		params.addRule(RelativeLayout.BELOW,amount.getId());	
		params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		numberPad.setLayoutParams(params);			
		padLayout.addView(numberPad);
		
		//add everything to the main layout
		
		
	    linearParams = new LinearLayout.LayoutParams(column, 
				LinearLayout.LayoutParams.WRAP_CONTENT);    	
		linearParams.setMargins(0, 0, 0, 0);
		linearParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		mainLayout.addView(tipsLayout,linearParams);
		
		
		linearParams = new LinearLayout.LayoutParams(3, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		mainLayout.addView(separatorLayout,linearParams);
		
    	linearParams = new LinearLayout.LayoutParams(buttonWide*4, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of a quarter column separates the pad block from the divider.
		linearParams.setMargins(column/4, 0, 0, 0);
		linearParams.gravity = Gravity.LEFT;
		mainLayout.addView(padLayout, linearParams);	
		
		// mainLayout is fixed at the unpadded view size and centred in main, which leaves pad
		// pixels of window on each side.
		linearParams = new LinearLayout.LayoutParams(viewWide, 
				viewHigh);    	
		linearParams.setMargins(0, 0, 0, 0);
		linearParams.gravity = Gravity.CENTER;
		main.addView(mainLayout,linearParams);		
		}
	}	
	
	/**
	 * A Button that carries its preset label and tip value, which the click handler reads back;
	 * the value is held as a float, so the rounded tip passes through float precision.
	 */
	public class TenderButton extends Button {
		Context program=null;
		public float value=0;
		public String label="";  
		
		 public TenderButton(Context program){
			 super(program);
			 this.program=program;
		 }
		 public TenderButton(Context program, String label, float value){
			 super(program);
			 this.program=program;
			 this.label=label;
			 this.value=value;
		 }
	}
}
