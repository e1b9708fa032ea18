/*
 * Shows a translucent pop-up where the user types free text for an order item and hands that text
 * to the program as a Choice. initialize reads placement, size, orientation, colours and font from
 * a string table and creates the outer frame and body layout; show then turns the percentages into
 * pixels for the current screen, rebuilds the spacer, text box and a column of Cancel and Done
 * buttons, sizes the window and displays it. Done passes non-empty text to program.addChoice; both
 * buttons end in hide, which may call doneGettingChoices, refreshes the current order and
 * dismisses. initialize must run before show, and setItem before hide, since show uses main and
 * mainLayout and hide reads item.choiceGroup.
 */
package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.Item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class ChoicesFreeTextDialog extends Dialog implements ChoicesFreeTextBase{
	
	AccuPOS program;
	Item item = null;
	
	FrameLayout main = null;
	LinearLayout mainLayout = null;  //body area
	RelativeLayout controlsLayout = null;
	EditText freeTextEdit = null;
	
	int top = 0;                //The top margin the dialog is positioned on the screen
	int left = 0;               //The left margin the dialog is positioned on the screen
	int width = 0;              //The width of the dialog on the screen (expressed as percent of screen width)
	int height = 0;             //The height of the dialog on the screen (expressed as percent of screen height)
	int viewWide = 0 ;          //Specifies the actual width of the dialog on the screen
	int viewHigh = 0;           //Specifies the actual height of the dialog on the screen
	int viewTop = 0;            //Specifies the actual top position of the dialog on the screen
	int viewLeft = 0;           //Specifies the actual left position of the dialog on the screen
	int buttonWidth = 8;                //The width of each button as a percent of the main dialog width
	int buttonHeight = 8;               //The height of each button as a percent of the main dialog height

	/**
	 * Becomes false only when the Orientation entry equals "Landscape" ignoring case; it picks the
	 * screen orientation, the body's layout axis and most size ratios in show.
	 */
	boolean portrait = true;
	
	int page = 0;
	
	Typeface typeface = null;
	int fontSize = 20;
	int textColor = Color.BLACK;

	/**
	 * The translucent, title-less theme keeps only the laid-out views visible; program also serves
	 * as the dialog's Context.
	 */
	public ChoicesFreeTextDialog(AccuPOS program){
		super(program, android.R.style.Theme_Translucent_NoTitleBar);
		this.program = program;
	}
	
	
	/**
	 * Runs from the first super.show() call, so the viewLeft, viewTop, viewWide and viewHigh
	 * values that show has just computed are already set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Hide the navigation bar (immersive sticky)
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		
		//Determine the screen-density
		DisplayMetrics dm = new DisplayMetrics();
		program.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The top offset is one fifth of the dpi for the listed densities: 120 gives 24 and 160
		// gives 32, while every other density, 320 included, gets 48.
		int density = dm.densityDpi;
		int pixelsFromTop = 0;
		switch(density) {
			case 120:
				pixelsFromTop = 24;
				break;
			case 160:
				pixelsFromTop = 32;
				break;
			default:
				//assume density is 240
				pixelsFromTop = 48;
				break;
		}
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.x = this.viewLeft;
	    // Only this pass adds pixelsFromTop; the attributes set in show before super.show() use
	    // viewTop alone.
	    params.y = this.viewTop + pixelsFromTop; //Note that top position may have to be adjusted for VGA, HVGA
	    params.width = this.viewWide;
	    params.height = this.viewHigh;
	    params.gravity = Gravity.TOP | Gravity.LEFT;
	    getWindow().setAttributes(params);
	}

	public void setItem(Item item){
		this.item = item;
	}
	
	/**
	 * Empty text adds nothing, but the dialog still closes through hide.
	 */
	public void doneClicked(){
		
		Choice choice = new Choice();
		choice.text = this.freeTextEdit.getText().toString();
		if (choice.text != null && choice.text.length() > 0){
			program.addChoice(choice);
		}
		hide();		
	}
	
	/**
	 * Orientation is switched first so the screen size asked for next matches the orientation the
	 * dialog will appear in.
	 */
	public void show(){
		
		if (this.portrait)
			program.setPortrait();
		else
			program.setLandscape();

		if (this.portrait) 
			program.setPortrait();
		else
			program.setLandscape();
		
		//Get the current width and height of the device screen (portrait/landscape)
		Point screenSize = program.getDeviceScreenSize(portrait, true);
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;
		
		//Calculate the size of the Dialog based on the passed-in percentage
		this.viewWide = Math.round((screenWide * this.width)/100);
		this.viewHigh = Math.round((screenHigh * this.height)/100);
		
		this.viewWide = Math.round((screenWide * this.width)/100);
		this.viewHigh = Math.round((screenHigh * this.height)/100);
		
		//Calculate top and left screen position where the dialog will appear, based on the current screen size
		this.viewTop = Math.round((screenHigh * this.top)/100);
		this.viewLeft = Math.round((screenWide * this.left)/100);
		
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(this.viewWide,this.viewHigh);
		lparams.setMargins(0, 0, 0, 0);
		lparams.gravity = Gravity.TOP;
		// main is cleared and mainLayout re-added, then mainLayout is emptied, so each call
		// rebuilds from scratch; re-adding a view that still had a parent would throw
		// IllegalStateException.
		this.main.removeAllViews();
		this.main.addView(this.mainLayout, lparams);
		this.mainLayout.removeAllViews();
		
		if (this.controlsLayout != null){
			this.controlsLayout.removeAllViews();
		}
		
		DisplayMetrics metrics = this.program.getResources().getDisplayMetrics();
		float density = metrics.density;
		
		// A new controls container replaces the one emptied above on every show.
		this.controlsLayout = new RelativeLayout(this.program);
		int buttonWidthPixels = Math.round(this.viewWide * this.buttonWidth / 100);
		int buttonHeightPixels = Math.round(this.viewHigh * this.buttonHeight / 100);
		
		
		TextView gap = new TextView(this.program);
        LinearLayout.LayoutParams labelParams;
    	// The spacer is a square one third of the dialog width in landscape and one fifth in
    	// portrait: at 600 wide that is 200 or 120 pixels.
    	labelParams = new LinearLayout.LayoutParams(this.viewWide/3,this.viewWide/3);
    	if (this.portrait)
    		labelParams = new LinearLayout.LayoutParams(this.viewWide/5,this.viewWide/5);
    	labelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    	if (!this.portrait)
    		labelParams.weight = 6;
        this.mainLayout.addView(gap, labelParams);
		
		// A new text box is made on every show, so earlier text is dropped and doneClicked reads
		// this new field.
		freeTextEdit = new EditText(this.program);
		freeTextEdit.setTypeface(this.typeface);
		freeTextEdit.setTextSize(this.fontSize);
		freeTextEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		freeTextEdit.setTextColor(this.textColor);
		freeTextEdit.setBackgroundResource(R.drawable.freetext);
		// Gaining focus raises the soft keyboard and losing it hides the keyboard; hide relies on
		// the second branch by clearing focus.
		freeTextEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		            InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.showSoftInput(ChoicesFreeTextDialog.this.freeTextEdit, 0);
		        }else{
		        	InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(ChoicesFreeTextDialog.this.freeTextEdit.getWindowToken(), 0);
		        	
		        }
		    }
		});
		LinearLayout.LayoutParams labelParams2;
		// Landscape box is a third of the width by width/3.5, portrait is two thirds by width/2.5:
		// at 600 wide, 200x171 or 400x240.
		labelParams2 = new LinearLayout.LayoutParams(this.viewWide/3,(int) (this.viewWide/3.5));
		if (this.portrait)
			labelParams2 = new LinearLayout.LayoutParams((this.viewWide/3) * 2,(int) (this.viewWide/2.5));
    	labelParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    	labelParams2.weight = 6;
    	this.mainLayout.addView(freeTextEdit, labelParams2);
		
		//Prepare the column of buttons:
		
		LinearLayout row = new LinearLayout(this.program);
		
		
		// Base size for both buttons, each gap2 wide and gap2/4 high: at 600 wide, 120x30 in
		// landscape and 300x75 in portrait.
		int gap2 = this.viewWide/5;
		if (this.portrait)
			gap2 = this.viewWide/2;
		
		
		this.controlsLayout.setPadding(5, 20, 5, 20);
		
		Button btn0 = new Button(this.program);
		btn0.setText(this.program.getLiteral("Cancel"));
		btn0.setTextColor(this.textColor);
		btn0.setTypeface(this.typeface);
		btn0.setTextSize(this.fontSize);
		btn0.setBackgroundResource(R.drawable.cancel);
		// Cancel closes without adding a choice.
		btn0.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	ChoicesFreeTextDialog.this.hide();
		    }
		});
		
		LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(gap2,gap2/4);
		lparams3.weight = 1;
		lparams3.gravity = Gravity.BOTTOM;
		lparams3.setMargins(10, 25, 10, 10);
		
		row.addView(btn0, lparams3);
		
		Button btn = new Button(this.program);
		btn.setText(this.program.getLiteral("Done"));
		btn.setTextColor(this.textColor);
		btn.setBackgroundResource(R.drawable.done);
		btn.setTypeface(this.typeface);
		btn.setTextSize(this.fontSize);
		btn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	ChoicesFreeTextDialog.this.doneClicked();
		    }
		});
		
		// Done gets its own parameters because its gravity depends on orientation and its top
		// margin (40) is larger than Cancel's (25).
		lparams3 = new LinearLayout.LayoutParams(gap2,gap2/4);
		lparams3.weight = 1;
		if (this.portrait)
			lparams3.gravity = Gravity.TOP;
		else
			lparams3.gravity = Gravity.BOTTOM;
		lparams3.setMargins(10, 40, 10, 10);
		
		row.addView(btn, lparams3);
		
		// The button column is centred inside the controls area; with vertical orientation Cancel
		// sits above Done.
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		row.setOrientation(LinearLayout.VERTICAL);
		this.controlsLayout.addView(row, rparams);
		
		// The controls area takes the same size as the text box but weight 3 against the box's 6,
		// and sits to the right in landscape.
		LinearLayout.LayoutParams lparams4 = new LinearLayout.LayoutParams((this.viewWide/3),(int) (this.viewWide/3.5));
		if (this.portrait)
			lparams4 = new LinearLayout.LayoutParams((this.viewWide/3) * 2,(int) (this.viewWide/2.5));
		if (this.portrait)
			lparams4.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        else
        	lparams4.gravity = Gravity.RIGHT | Gravity.TOP;
		lparams4.weight = 3;
		lparams4.setMargins(5, 5, 5, 5);
		this.mainLayout.addView(this.controlsLayout, lparams4);
		
				
		this.main.invalidate();
		
		// Requesting focus lets the focus listener above bring up the keyboard.
		freeTextEdit.requestFocus();
		
		//Set overall dialog size & position
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    params.x = this.viewLeft;
	    params.y = this.viewTop;
	    params.width = this.viewWide;
	    params.height = this.viewHigh;
	    params.gravity = Gravity.TOP | Gravity.LEFT;
	    getWindow().setAttributes(params);
	    
		super.show();
	}
	
	/**
	 * doneGettingChoices is called only when the item's choiceGroup is non-null and blank after
	 * trimming; clearing focus then lets the focus listener hide the keyboard before dismissal.
	 */
	public void hide(){
		
		if (this.item.choiceGroup != null && this.item.choiceGroup.trim().length() == 0){
			this.program.doneGettingChoices();
		}
		
		program.viewCurrentOrder();
		freeTextEdit.clearFocus();
		dismiss();
		
	}
	
	/**
	 * Missing or empty numeric entries keep their defaults; a non-numeric one makes
	 * Integer.parseInt throw NumberFormatException out of this method.
	 */
	public void initialize(Hashtable xmlNode){
		//Reads the dialog settings from the given table and builds the base layout
		
		if (xmlNode == null)
			return;

		String value = "";
		
		value = (String)xmlNode.get("Top");
		if (value != null && value.length() > 0){
			this.top = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Left");
		if (value != null && value.length() > 0){
			this.left = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Width");
		if (value != null && value.length() > 0){
			this.width = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("Height");
		if (value != null && value.length() > 0){
			this.height = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("ButtonWidth");
		if (value != null && value.length() > 0){
			this.buttonWidth = Integer.parseInt(value);
		}
		value = (String)xmlNode.get("ButtonHeight");
		if (value != null && value.length() > 0){
			this.buttonHeight = Integer.parseInt(value);
		}
		
		// Orientation is read with no null check, so the table must contain it.
		value = (String)xmlNode.get("Orientation");
		if (value.compareToIgnoreCase("Landscape") == 0){
			this.portrait = false;
		}
		
		// main and mainLayout are built once here and reused by every show.
		this.main = new FrameLayout(this.program);
		
		this.mainLayout = new LinearLayout(this.program);
		if (this.portrait)
			this.mainLayout.setOrientation(LinearLayout.VERTICAL);
		else
			this.mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		this.setContentView(this.main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		value = (String)xmlNode.get("BackgroundColor");
	    if (value != null && value.length() > 0){
        	try{
        		// An unparseable colour falls back to 0, which is fully transparent.
        		this.mainLayout.setBackgroundColor(Color.parseColor(value));
        	}catch(Exception ignore){
        		this.mainLayout.setBackgroundColor(0);
        	}
        }
	    
	    value = (String)xmlNode.get("TextColor");
	    if (value != null && value.length() > 0){
	    	try{
	    		this.textColor = Color.parseColor(value);
	    	}catch(Exception e){
	    		this.textColor = Color.BLACK;
	    	}
	    }
	    
	    //Set the click handler for the main body of the dialog (does nothing)
	    this.mainLayout.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    	}
	    });
	    
	    // Underscores in the font name become spaces; with no name the built-in "android:arial" is
	    // used.
	    String fontSpec = (String)xmlNode.get("FontName");
		if (fontSpec != null && fontSpec.length() > 0){
			fontSpec = fontSpec.replaceAll("_", " ");
		}else{
			fontSpec="android:arial";
		}
		String style = (String)xmlNode.get("FontStyle");
		if (style == null)
			style="Plain";
		
		// Any style other than BOLD, ITALIC or BOLDITALIC, including the default "Plain", gives
		// Typeface.NORMAL.
		int tstyle = Typeface.NORMAL;
		if (style.compareToIgnoreCase("BOLD") == 0)
			tstyle = Typeface.BOLD;
		if (style.compareToIgnoreCase("ITALIC") == 0)
			tstyle = Typeface.ITALIC;
		if (style.compareToIgnoreCase("BOLDITALIC") == 0)
			tstyle = Typeface.BOLD_ITALIC;
		
	    // The first 8 characters, the "android:" prefix, are cut off, so "android:serif" becomes
	    // the system family "serif".
	    if (fontSpec.toLowerCase().contains("android:")){
			this.typeface = Typeface.create(fontSpec.substring(8), tstyle);
		}else{
			// Otherwise the font is loaded from assets as the lower-cased name plus ".ttf", so
			// "Open_Sans" becomes "open sans.ttf"; on failure a toast shows and typeface keeps its
			// earlier value.
			String tmp = fontSpec + ".ttf";
			try{
				this.typeface = Typeface.createFromAsset(program.getAssets(),tmp.toLowerCase());
			}catch(Exception e){
				Toast.makeText(this.program, "Font " + tmp + " doesn't exist for this app", Toast.LENGTH_LONG).show();
			}
		}
		
		// setTextSize on the field and buttons reads this value as scaled pixels.
		value = (String)xmlNode.get("FontSize");
		if (value != null && value.length() > 0){
			this.fontSize = Integer.parseInt(value);
		}
		
		
	}

}
