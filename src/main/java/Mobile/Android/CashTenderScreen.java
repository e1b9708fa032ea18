/*
 * Shows a cash tendering dialog for a point-of-sale flow. initialize builds the widgets and
 * geometry from a layout hashtable, showScreen prefills the balance and opens the dialog, and the
 * click handlers pass the chosen amount to the AccuPOSCore object through addTender or
 * tenderAdded. The dialog has a left column of preset amount buttons and a right panel with an
 * amount field, a numeric keypad, Clear, Cancel and a take-cash button, all sized on a
 * five-column, eight-row pixel grid derived from screen percentages. The balance stored by
 * showScreen drives refund handling: a negative balance negates preset amounts and puts a minus
 * sign in front of keypad entry. initialize must run with a non-null layout before showScreen,
 * because the widgets, and the window geometry that onCreate applies, are only set there.
 */
package Mobile.Android;

import QuasaLix.POSDataContainer;
import QuasaLix.RegionalDecimalFormat;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
 * A Dialog implementing CashTenderingScreen. Its state is the widget tree built by initialize plus
 * the balance of the current sale, and showScreen resets the field text each time it shows the
 * dialog.
 */
public class CashTenderScreen extends Dialog implements CashTenderingScreen{
	/**
	 * The core object that supplies the context, activity, literals and tender codes, and receives
	 * the tender callbacks and orientation calls.
	 */
	AccuPOSCore program;

	
	/**
	 * Container tree: main holds tenderLayout on the left (headerLeft plus cashLayout with the
	 * preset buttons) and padLayout on the right (headerRight, amount, numberPad, then
	 * buttonsRight).
	 */
	RelativeLayout tenderLayout = null;
	LinearLayout cashLayout = null;
	RelativeLayout padLayout = null;
	RelativeLayout numberPad = null;
	LinearLayout buttonsRight = null;
	LinearLayout main = null;
	
	/**
	 * Dialog position and size as percentages of the screen, read from the Top, Left, Width and
	 * Height layout keys. Each stays 0 when its key is absent or empty.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;	
	
	/**
	 * Pixel size of the dialog derived from width and height; onCreate copies these values into
	 * the window attributes.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	
	/**
	 * Pixel offset of the dialog from the screen's top-left corner, derived from top and left.
	 */
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * Text colour for the buttons, set from TextColor; the headers use white and the amount field
	 * uses black regardless of this value.
	 */
	int textColor = Color.BLACK;
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * Pixel allowance for the dialog title, chosen from the display density and subtracted from
	 * the usable height before the rows are sized.
	 */
	int titleHeight = 0;
	

	/**
	 * Pixel margin from WindowMargin, subtracted from both the dialog width and the dialog height
	 * before the grid is computed.
	 */
	int border = 20;
	
	/**
	 * Grid unit sizes in pixels. The content area is split into 5 columns and 8 rows, and each
	 * widget size is a multiple or fraction of these.
	 */
	int row = 0;
	int column = 0;
	
	/**
	 * The full usable content height, given to the preset button column so that it spans the
	 * dialog from top to bottom.
	 */
	int cashButtonPanelHeight = 0;
	
	/**
	 * Becomes false only when Orientation is Landscape. initialize passes it when asking for the
	 * screen size, and showScreen uses it to force the matching device orientation.
	 */
	boolean portrait = true;	
	
	TextView headerLeft = null;
	TextView headerRight = null;
	
	EditText amount = null;
	Button cashButton = null;
	
	int textSize = 0;
	
	/**
	 * TenderButton objects parsed from the Button1 to Button10 keys in key order; their count
	 * decides how tall each preset button is.
	 */
	ArrayList tenderButtons = null;
	
	/**
	 * Amount due passed to showScreen. Below -0.001 it counts as a refund, and within 0.0001 of
	 * zero the cash button reports that nothing is owed.
	 */
	double balance = 0.00;
	DecimalFormat decimal = null;
	/**
	 * Tender code of type P found by loadTenderCodes. Every tender this dialog submits uses it,
	 * and showScreen will not open without it.
	 */
	TenderCode primaryCashCode = null;
	
	POSDataContainer tenderCodes = null;
	
	/**
	 * The literal for "$" plus a trailing space, placed in front of the amount on the cash button.
	 */
	String currency = "";
	
	boolean manualDecimal = true;
	
	
	

	/**
	 * Only stores the core and creates the formatter; no widget exists until initialize runs.
	 */
	public CashTenderScreen(AccuPOSCore prog){
		super(prog.getContext());
		program = prog;
		
		// Always two decimals and no grouping, with the default locale's symbols: 5 formats as
		// 5.00, -3.5 as -3.50 and 1234.567 as 1234.57.
		decimal = new DecimalFormat("####0.00;-####0.00");
		
	}


	/**
	 * Runs when the dialog is first shown and places its window using the geometry that initialize
	 * computed. If initialize has not run yet, viewWide and viewHigh are still 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Determine the size of the application title bar
        DisplayMetrics disp = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(disp);
		this.titleHeight = 0;
		// The same density mapping appears in showScreen and initialize: 240 dpi gives 96 pixels,
		// 160 gives 64, 120 gives 48, and any other density falls back to 96.
		int densdpi = disp.densityDpi;
		if (densdpi == 240){                          
			this.titleHeight = 96;
		}
		else if (densdpi == 160){                          
			this.titleHeight = 64;
		}
		else if (densdpi == 120){                          
			this.titleHeight = 48;
		}
		
        else this.titleHeight = 96;
		
		

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x = viewLeft;
		p.y = viewTop;
		p.width = viewWide;
		p.height = viewHigh;
		// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner instead of
		// from its centre.
		p.gravity = Gravity.TOP | Gravity.LEFT;
		p.horizontalMargin = 0;  
	    p.verticalMargin = 0; 
	    p.horizontalWeight = 1.0f;
	    p.verticalWeight = 1.0f;
		(getWindow()).setAttributes(p);
		getWindow().getAttributes();
		

		
	}

	
	/**
	 * Scans every tender code and keeps the last one whose tenderType equals P in any letter case.
	 * A null list returns early and leaves primaryCashCode unchanged. Each entry's tenderType must
	 * be non-null.
	 */
	public void loadTenderCodes(){

		
		tenderCodes = program.getTenderCodes();
		if (tenderCodes == null) return;
		
		int range = tenderCodes.size();
		for (int i = 0; i < range; i++){
			TenderCode tc = (TenderCode)tenderCodes.get(i);
			if (tc.tenderType.compareToIgnoreCase("P") == 0){
				primaryCashCode = tc;
			}
		}
		
	}
	
	

	/**
	 * Loads the cash code on first use and returns without showing anything if no P code exists.
	 * Otherwise it forces the orientation, stores the balance, prefills and selects the amount,
	 * and shows the dialog.
	 */
	@Override
	public void showScreen(double amount){
		
        //Determine the size of the application title bar
        DisplayMetrics disp = new DisplayMetrics();
        
        
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(disp);
		this.titleHeight = 0;
		int densdpi = disp.densityDpi;
		if (densdpi == 240){                          
			this.titleHeight = 96;
		}
		else if (densdpi == 160){                          
			this.titleHeight = 64;
		}
		else if (densdpi == 120){                          
			this.titleHeight = 48;
		}else this.titleHeight = 96;
		
		
		// Loading lazily here lets a code list that was missing during initialize still be picked
		// up on a later call.
		if (primaryCashCode == null){
			loadTenderCodes();
		}
		
		if (primaryCashCode == null) return;
		
		// Forces the device into the orientation the pixel grid was built for. onBackPressed calls
		// program.reorient on the way out.
		if (portrait) program.setPortrait();
		else program.setLandscape();
		
		// The parameter amount shadows the EditText field, which is why the field is written as
		// this.amount below.
		balance = amount;
		
		// For example, 12.5 becomes 12.50 in the field.
		String s = decimal.format(amount);
		

		this.amount.setText(s);
		// Selecting all of the prefilled text lets a typed digit replace it rather than append to
		// it. It also leaves the selection start at 0, so the dot key's duplicate check is
		// skipped.
		this.amount.setSelection(0, this.amount.length());	
		this.setCashButtonText(amount);
		show();
	}
	
		
	/**
	 * The Cancel button also runs this handler. It restores orientation through the core, closes
	 * the dialog and calls startMagReader, and it adds no tender.
	 */
	@Override
	public void onBackPressed(){
		program.reorient();
		this.dismiss();
		program.startMagReader();
	}
  	
	
	/**
	 * Sends every key except Back to whichever view inside main has focus, so hardware keys and
	 * keypad-generated keys reach the amount field. Back, or a key pressed with no focused view,
	 * goes to the default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		View current = main.findFocus();
		if (current != null && keyCode != KeyEvent.KEYCODE_BACK){
			return current.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Cuts the text to at most two characters after the first dot and calls program.good()
	 * whenever it cuts. For 12.345 the dot is at index 2 and three characters follow, so it
	 * returns substring(0, 5), which is 12.34. Text without a dot, or with two or fewer decimals,
	 * comes back unchanged.
	 */
	public String checkDecimalPlaces(String s){
		
		int position = s.indexOf('.');
		
		if (position > -1){
			// Despite its name, left holds the characters after the dot.
			String left = s.substring(position + 1, s.length());
			if (left.length() > 2){
				program.good();
				position = position + 3;
				// Clamping keeps the substring end inside the string.
				if (position > s.length()) position = s.length();
				return s.substring(0, position);
			}
				
				
		}
		
		return s;
	}

		
	/**
	 * Rebuilds the characters from right to left, dropping every existing dot and inserting one
	 * before the last two kept characters. For example, 1234 becomes 12.34, 1.5 becomes .15, 5
	 * becomes .5, and an empty string becomes a lone dot.
	 */
	public String setDecimal(String s){
		int position = s.length() - 1;
		char ch = 0;
		String result = "";
		while (position >= 0){
			ch = s.charAt(position);
			if (ch != '.'){
				result = ch + result;
				// This fires at most once: after the dot is inserted the length is 3 and only
				// grows from there.
				if (result.length() == 2){
					result = '.' + result;
				}
			}
			position--;
		}
		
		// Inputs shorter than two characters never reach the insertion above, so the dot is put in
		// front here.
		if (!result.contains(".")){
			result = "." + result;
		}
		
		
		return result;
	}
	
	/**
	 * Returns the text with every dot removed and other characters kept in order; for example,
	 * 12.34 gives 1234.
	 */
	public String removeDecimal(String s){
		int position = s.length() - 1;
		char ch = 0;
		String result = "";
		while (position >= 0){
			ch = s.charAt(position);
			if (ch != '.'){
				result = ch + result;
			}
			position--;
		}

		return result;
	}


	
	/**
	 * Returns src with every ampersand removed, for example A&B gives AB. A null src throws
	 * NullPointerException at src.length().
	 */
	public String stripAmp(String src){

	      String result = "";
	      for (int ii = 0; ii<src.length();ii++){
	         char ch = src.charAt(ii);
	         if (ch != '&') result = result + ch;
	      }

	      return result;
	      
	}
	
	
	/**
	 * A positive amount adds a second line with the currency literal and the two-decimal amount.
	 * With a currency of "$ ", 25 shows the label, a CR LF break, then $ 25.00. Zero and negative
	 * amounts show the label alone.
	 */
	private void setCashButtonText(double amount){
		String amt = decimal.format(amount);
		if (amount > 0){
			this.cashButton.setText(this.program.getLiteral("Take Cash") + "\r\n" + this.currency + amt);
		}else this.cashButton.setText(this.program.getLiteral("Take Cash"));	
	}

	
	/**
	 * Builds the widget tree and the geometry from the layout table. When layout is null, only the
	 * empty containers and headers exist afterwards, and amount and cashButton stay null, although
	 * showScreen dereferences both. Non-numeric Top, Left, Width, Height, FontSmallSize or
	 * FontLargeSize values throw NumberFormatException out of this method, because those parses
	 * have no try blocks.
	 */
	@Override
	public void initialize(Hashtable layout){
		
		
		Hashtable itemDef = layout;   
		
        DisplayMetrics disp = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(disp);
		titleHeight = 0;
		int densdpi = disp.densityDpi;
		if (densdpi == 240){                          
			
			this.titleHeight = 96;
		}
		else if (densdpi == 160){                          
			
			this.titleHeight = 64;
		}
		else if (densdpi == 120){                          
			
			this.titleHeight = 48;
		}
		else this.titleHeight = 96;
        
		// The containers are created before the null check on the layout, so they exist even
		// without one.
		tenderLayout = new RelativeLayout(program.getContext());
		cashLayout = new LinearLayout(program.getContext());
		cashLayout.setOrientation(LinearLayout.VERTICAL);
    	padLayout = new RelativeLayout(program.getContext());
		numberPad = new RelativeLayout(program.getContext());
		buttonsRight = new LinearLayout(program.getContext());
		buttonsRight.setOrientation(LinearLayout.HORIZONTAL);
		headerLeft = new TextView(program.getContext());
		headerRight = new TextView(program.getContext());
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.HORIZONTAL);
		
    	new DecimalFormatSymbols();	
    	
    	currency = program.getLiteral("$") + " ";
		
		// Loading the codes here means showScreen normally finds primaryCashCode already set.
		loadTenderCodes();
		
		
			if (itemDef != null){
	
			
	 					String topVal = (String)itemDef.get("Top");
	 					if(topVal != null && topVal.length() > 0) top = Integer.parseInt(topVal);

	 					String leftVal = (String)itemDef.get("Left");
	 					if(leftVal != null && leftVal.length() > 0) left = Integer.parseInt(leftVal);

	 					String widthVal = (String)itemDef.get("Width");
	 					if(widthVal != null && widthVal.length() > 0) width = Integer.parseInt(widthVal);

	 					String heightVal = (String)itemDef.get("Height");
	 					if(heightVal != null && heightVal.length() > 0) height = Integer.parseInt(heightVal);

	 					String orientVal = (String)itemDef.get("Orientation");
	 					// Any value other than Landscape, in any letter case, leaves portrait
	 					// true.
	 					if (orientVal != null && orientVal.compareToIgnoreCase("Landscape") == 0) portrait = false;
	 
	 					String backVal = (String)itemDef.get("BackgroundColor");
	 					// If Color.parseColor rejects the value, every container is set to 0,
	 					// which is transparent. On success the keypad is grey regardless of the
	 					// configured colour.
	 					if(backVal != null && backVal.length() > 0){
	 						try{
	 							tenderLayout.setBackgroundColor(Color.parseColor(backVal));
	 							padLayout.setBackgroundColor(Color.parseColor(backVal));
	 							numberPad.setBackgroundColor(Color.GRAY);
	 							main.setBackgroundColor(Color.parseColor(backVal));
	 							headerLeft.setBackgroundColor(Color.parseColor(backVal));
	 							headerRight.setBackgroundColor(Color.parseColor(backVal));
	 						}catch (Exception e) {
	 							tenderLayout.setBackgroundColor(0);
	 							padLayout.setBackgroundColor(0);
	 							numberPad.setBackgroundColor(0);
	 							main.setBackgroundColor(0);
	 							headerLeft.setBackgroundColor(0);
	 							headerRight.setBackgroundColor(0);
	 						}
	 					}

	 					String textColorVal = (String)itemDef.get("TextColor");
	 					if (textColorVal != null && textColorVal.length() > 0){
	 						try{
	 							// A colour string that cannot be parsed falls back to black.
	 							textColor = Color.parseColor(textColorVal);
	 						}catch (Exception e){
	 							textColor = Color.BLACK;
	 						}
	 						
	 					}

	 					String marginVal = (String)itemDef.get("WindowMargin");
	 					if (marginVal != null && marginVal.length() > 0){
	 						try{
	 							// WindowMargin must be an integer; a bad value restores the
	 							// default of 20 pixels.
	 							this.border = Integer.parseInt(marginVal);
	 						}catch (Exception e){
	 							this.border = 20;
	 						}
	 						
	 					}

	 					
	 					// If Button1 is set, all presets are read from the layout table itself, so
	 					// Button2 onward must be there too. Otherwise six built-in presets are
	 					// used, and any Button2 to Button10 entries in the layout are ignored.
	 					Hashtable buttonsArray = new Hashtable();
	 					String buttonVal = (String)itemDef.get("Button1");
	 					
	 					if(buttonVal != null && !buttonVal.isEmpty()){
	 						buttonsArray = itemDef;
	 					}
	 					else{
	 						
	 						buttonsArray.put("Button1", "$1;1.00");
	 						buttonsArray.put("Button2", "$5;5.00");
	 						buttonsArray.put("Button3", "$10;10.00");
	 						buttonsArray.put("Button4", "$20;20.00");
	 						buttonsArray.put("Button5", "$50;50.00");
	 						buttonsArray.put("Button6", "$100;100.00");
	 					}
	 					
	 					tenderButtons = new ArrayList();


	 					// The loop variable row is a local counter that shadows the row field.
	 					// Every key from Button1 to Button10 is tried, so a missing key only skips
	 					// its slot. Each value has the form label;amount, so $20;20.00 gives the
	 					// label $20 and the value 20.0.
	 					for (int row = 1; row<=10; row++){

	 						
	 						buttonVal = (String)buttonsArray.get("Button" + row);
	 						if (buttonVal != null && buttonVal.length() > 0){
	 							try{
	 								String[] astr = buttonVal.split(";");
	 								// A value that does not split into exactly two parts on
	 								// semicolons is skipped.
	 								if (astr == null || astr.length != 2) continue;
	 								String label = astr[0];
	 								float value = 0;
	 								
	 								try{
	 									value = Float.parseFloat(astr[1]);
	 								}catch (Exception e){
	 									// An amount that cannot be parsed still creates a button,
	 									// labelled Invalid Button, with value 0.
	 									label = "Invalid Button";
	 								}
	 								
	 								TenderButton thisButton = new TenderButton(program.getContext(), label, value);
	 								tenderButtons.add(thisButton);
	 								
	 							}catch (Exception e){
	 								continue;
	 							}

	 						}
	 						

	 					}
	 					


						

				// The returned point supplies the screen width and height for the orientation the
				// dialog uses.
				Point dim = program.getDeviceScreenSize(this.portrait, true);
				screenWidth = dim.x;
				screenHeight = dim.y;

				// Percentages become pixels using integer arithmetic, so a fraction is dropped
				// before Math.round sees it: 1001 * 33 / 100 gives 330, not 330.33.
				viewWide = Math.round(screenWidth * width / 100);
				viewHigh = Math.round(screenHeight * height / 100);

				
				
				//Determine the starting top and left position of the dialog in program coordinates.
				viewLeft = Math.round(screenWidth * left / 100);
				viewTop = Math.round(screenHeight * top / 100);



				String fontName = (String)itemDef.get("FontName");
				// In FontName an underscore stands for a space. The default android:arial means a
				// system family.
				if (fontName != null && fontName.length() > 0){fontName = fontName.replaceAll("_", " ");}
				else fontName = "android:arial";
				
				
				// FontStyle must equal BOLD, ITALIC or BOLDITALIC, ignoring case. Any other value,
				// including the default Plain, gives a normal style.
				String fontStyle = (String)itemDef.get("FontStyle");

				String fontSize = (String)itemDef.get("FontSmallSize");
				int fontPointSizeS = 12;
				// FontSmallSize is parsed but only FontLargeSize drives the text size below. Both
				// default to 12.
				if(fontSize != null && fontSize.length() > 0) fontPointSizeS = Integer.parseInt(fontSize);

				fontSize = (String)itemDef.get("FontLargeSize");
				int fontPointSizeL = 12;
				if(fontSize != null && fontSize.length() > 0) fontPointSizeL = Integer.parseInt(fontSize);



				if (fontStyle == null) fontStyle = "Plain";

				int styleVal = Typeface.NORMAL;
				if (fontStyle.compareToIgnoreCase("BOLD")==0)
					styleVal = Typeface.BOLD;

				if (fontStyle.compareToIgnoreCase("ITALIC")==0)
					styleVal = Typeface.ITALIC;

				if (fontStyle.compareToIgnoreCase("BOLDITALIC")==0)
					styleVal = Typeface.BOLD_ITALIC;

				
				Typeface font = null;
				// A name containing android: has its first 8 characters cut off, which is the
				// length of that prefix, so android:arial asks Typeface.create for arial. Any
				// other name loads a lowercased .ttf asset, so My_Font loads my font.ttf.
				if (fontName.toLowerCase().contains("android:")){
					String name = fontName.substring(8);
					font = Typeface.create(name, styleVal);
				}
				else{
					String fname = fontName + ".ttf";
					try{
						font = Typeface.createFromAsset(program.getAssets(), fname.toLowerCase());
					}catch (Exception e){
						// A missing asset shows a long toast and leaves the typeface null for
						// every widget.
						Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fname + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
						font = null;
					}
				}
				
				//This method sets up all the objects inside of the container.
				textSize = fontPointSizeL;

				//Determine the row and column sizes.  The button panel is 2 columns wide.  The 
				//text box panel is 3 columns wide.
				column = (viewWide - border) / 5;
				// For example, viewWide 800, viewHigh 600, border 20 and titleHeight 64 give
				// column = 780 / 5 = 156 and row = 516 / 8 = 64, with 64.5 truncated. The right
				// panel stacks half a row of header, one row of amount, four keypad rows and two
				// button rows, which is 7.5 of the 8 rows.
				row = (viewHigh - border - titleHeight) / 8;
				cashButtonPanelHeight = viewHigh - border - titleHeight;
				

				// The content area is the dialog size minus the border, and the height also loses
				// the title allowance.
				FrameLayout.LayoutParams orientation = new FrameLayout.LayoutParams(viewWide - border, viewHigh - (border + titleHeight));

		        // Add the main view to the dialog
				setContentView(main, orientation);

	 			setTitle(program.getLiteral("Take Cash"));

	 			// headerLeft spans the two preset columns and is half a row tall. Its id 102
	 			// anchors cashLayout below it.
	 			RelativeLayout.LayoutParams lpTop = new RelativeLayout.LayoutParams(column * 2, row / 2);
	 			lpTop.addRule(RelativeLayout.ALIGN_TOP);
	 			lpTop.addRule(RelativeLayout.ALIGN_LEFT);
	 			this.headerLeft.setLayoutParams(lpTop);
	 			this.headerLeft.setId(102);
	 			this.headerLeft.setTextSize(textSize);
	 			this.headerLeft.setGravity(Gravity.CENTER);
	 			this.headerLeft.setTypeface(font);
	 			this.headerLeft.setPadding(0, 0, 0, 0);
	 			this.headerLeft.setText(program.getLiteral(""));
	 			this.headerLeft.setTextColor(Color.WHITE);
	 			tenderLayout.addView(this.headerLeft);
	 			
	 			

		        
				// getIdentifier returns 0 when no drawable has that name. The pressed and focused
				// ids fetched here are used by the preset, Clear, Cancel and cash buttons;
				// backgroundIdFocused is reassigned before the keypad is built.
				int backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
				
					if (backgroundIdS <= 0)// invalid background name
					{
						backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
					}

				int backgroundIdPressed = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				int backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn01", "drawable", program.getActivity().getPackageName());
				
				
				final int range = tenderButtons.size();
				

				int width = (column * 2) - 5;
				int height = row;
				

				// With row 64, eight presets get 64 - (2 * 64) / 8 = 48 pixels each and ten get 64
				// - 256 / 10 = 39. The column then stays close to the height of six full rows.
				if (range > 6){
					height = (row - (((range - 6) * row)/range)); // Shrink the buttons when more than 6 tender buttons have to fit.
				}

	
					
				
				// One percent of the dialog height, for example 6 pixels for a 600-pixel dialog,
				// used as spacing between buttons.
				final int margin = (int)Math.round(this.viewHigh * .01);
				   
				
				LinearLayout buttonHolder = new LinearLayout(program.getContext());
				buttonHolder.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams vertical = new LinearLayout.LayoutParams(width, height);
				vertical.setMargins(0, margin, margin, margin);
				LinearLayout.LayoutParams holderAttr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holderAttr.setMargins(0,0,0,0);

				// Each preset is placed in its own centred holder, which is added to the vertical
				// cashLayout and then replaced by a fresh holder, so the buttons stack one per
				// line.
				for (int i = 0; i < range; i++){
					
					final TenderButton thisButton = (TenderButton)tenderButtons.get(i);
					
					
					// Ids from 2000 upward keep the preset buttons apart from the fixed ids 100 to
					// 1150 used elsewhere in this method.
					thisButton.setId(2000 + i);
	            	thisButton.setFocusable(true);
	            	thisButton.setText(thisButton.label);
	            	
	            	thisButton.setOnClickListener(
	            			new View.OnClickListener() {
	            				// Tenders the preset value at once and closes the dialog, negating
	            				// the value for a refund: with a balance of -12.00, the $5 preset
	            				// adds -5.0. The float value is widened to double, so an amount
	            				// that a float cannot hold exactly keeps the float's rounding.
	            				public void onClick(View v) {
	            					double amount = (double)thisButton.value;
	            					if (balance < -.001) amount = amount * -1;
	            					program.addTender(primaryCashCode, amount);
	            					dismiss();
	            				}
	            			}
	            	);
	            	
	            	thisButton.setTypeface(font);
	            	thisButton.setTextColor(textColor);
	            	thisButton.setTextSize(this.textSize);
	            	
	            	
	    				backgroundIdS = program.getActivity().getResources().getIdentifier("posbtn02", "drawable", program.getActivity().getPackageName());
	    			
	    					if (backgroundIdS <= 0)// invalid background name
	    					{
	    						backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
	    					}


	    				
	    				// Insert background image
	    				StateListDrawable sld2 = new StateListDrawable();
	    				// StateListDrawable picks the first state set that matches, so pressed and
	    				// focused come before enabled and the empty catch-all comes last.
	    				sld2.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));    
	    				sld2.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
	    				sld2.addState(new int[] {android.R.attr.state_enabled},  program.getActivity().getResources().getDrawable(backgroundIdS));

	    				sld2.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdFocused));  
	    				thisButton.setBackgroundDrawable(sld2);   
	    				
	    				thisButton.setFocusable(true);

	    			
	            	thisButton.setTypeface(font);
	            	thisButton.setPadding(0, 0, 0, 0);
	            	thisButton.setLayoutParams(vertical);
	            	buttonHolder.addView(thisButton);
					this.cashLayout.addView(buttonHolder, holderAttr);
		            buttonHolder = new LinearLayout(program.getContext());
		            buttonHolder.setGravity(Gravity.CENTER);
				}
				
				// cancelHolder stacks Clear above Cancel inside a two-row slot beside the cash
				// button.
				LinearLayout cancelHolder = new LinearLayout(program.getContext());
				cancelHolder.setOrientation(LinearLayout.VERTICAL);

				
				// Each of Clear and Cancel is one and a half columns wide less two margins and
				// nearly one row tall, so together they fill the two-row holder.
				LinearLayout.LayoutParams buttonAttr = new LinearLayout.LayoutParams((column * 3/2)-((margin * 2)), row - (margin / 2), 1.0f);
				buttonAttr.setMargins(0, 0, margin, margin/2);
				
				Button clearButton = new Button(program.getContext());
	        	clearButton.setId(250);
	        	clearButton.setText(this.program.getLiteral("Clear"));
	        	clearButton.setTextColor(this.textColor);
	    		clearButton.setOnClickListener(
	    				new View.OnClickListener() {
	    					// Empties the field and resets the cash button to its plain label. The
	    					// balance is not changed.
	    					public void onClick(View v) {
	    						amount.setText("");
	    						setCashButtonText(0);
	    					}
	    				}
	    		);
	    		clearButton.setTypeface(font);
	    		clearButton.setLayoutParams(buttonAttr);
	    		cancelHolder.addView(clearButton);
	        	
	        	clearButton.setTextSize(this.textSize);   
	        	
	        	backgroundIdS = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				
				if (backgroundIdS <= 0)// invalid background name
				{
					backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
				}
			
				
				// Insert background image
				StateListDrawable sld = new StateListDrawable();
		        sld.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdPressed));    		        	    	 	 	 	 	 	   		        	
		        sld.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
		        sld.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
		        clearButton.setBackgroundDrawable(sld);   
		        clearButton.requestFocus();
		        
		        clearButton.setTypeface(font);
		        clearButton.setPadding(0, 0, 0, 0);

	        	
	        	buttonAttr = new LinearLayout.LayoutParams((column * 3/2)- (margin * 2), row - (margin / 2), 1.0f);
				buttonAttr.setMargins(0, margin / 2, margin, 0);

				Button cancelButton = new Button(program.getContext());
	        	cancelButton.setId(251);
	        	cancelButton.setText(this.program.getLiteral("Cancel"));
	        	cancelButton.setTextColor(this.textColor);
	    		cancelButton.setOnClickListener(
	    				new View.OnClickListener() {
	    					public void onClick(View v) {
	    						// Cancel shares the Back path, so closing the dialog always
	    						// reorients and calls startMagReader.
	    						onBackPressed();
	    					}
	    				}
	    		);
	    		cancelButton.setTypeface(font);
	    		cancelButton.setLayoutParams(buttonAttr);
	    		cancelHolder.addView(cancelButton);
	        	
	        	cancelButton.setTextSize(this.textSize);   
	        	
	        	backgroundIdS = program.getActivity().getResources().getIdentifier("posbtn05", "drawable", program.getActivity().getPackageName());
				
				if (backgroundIdS <= 0)// invalid background name
				{
					backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
				}
			
				
				// Insert background image
				StateListDrawable sld2 = new StateListDrawable();
		        sld2.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdPressed));    		        	    	 	 	 	 	 	   		        	
		        sld2.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
		        sld2.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
		        cancelButton.setBackgroundDrawable(sld2);   
		        cancelButton.requestFocus();
		        
		        cancelButton.setTypeface(font);
		        cancelButton.setPadding(0, 0, 0, 0);
				
	        
	        	
				// The holder matches the cash button: one and a half columns wide less two
				// margins, and two rows tall less one margin.
				vertical = new LinearLayout.LayoutParams((column*3/2)-((margin * 2)), (row * 2) - margin);
				vertical.setMargins(0, 0, 0, 0);
				buttonsRight.addView(cancelHolder, vertical);
				
				
				
				cashButton = new Button(program.getContext());
				cashButton.setId(200);
				cashButton.setFocusable(true);
				cashButton.setText(this.program.getLiteral("Take Cash"));
				cashButton.setTextColor(this.textColor);
	    		cashButton.setOnClickListener(
	    				new View.OnClickListener() {
	    					// The dialog closes before the amount is checked, so an invalid entry
	    					// ends with the toast over a closed dialog. With a balance within
	    					// 0.0001 of zero, tenderAdded(false) runs whatever was typed.
	    					// Otherwise any nonzero parsed amount is tendered; for example, a
	    					// balance of 25.00 with 30 typed adds 30.0 through addTender.
	    					public void onClick(View v) {

	    						dismiss();
	    						String value = amount.getText().toString();
	    						double amt = 0.00;
	    						
	    						try{
	    							RegionalDecimalFormat dcf = new RegionalDecimalFormat("#.##");
	    							amt = dcf.convertRegionalTextToDecimal(dcf, value);
	    						} catch (NumberFormatException e){}
	    						
	    						if (balance < .0001 && balance > -.0001){
	    							program.tenderAdded(false);
	    						}
	    						else if ((amt > .0001 || amt < -.0001)){
	    							program.addTender(primaryCashCode, amt);
	    							
	    						}
	    						else{

			    						Toast.makeText(program.getContext(), program.getLiteral("Invalid Tender Amount. Tendering not accepted"), Toast.LENGTH_LONG).show();
	    							
	    						}
	    						
	    					}
	    				}
	    		);
				cashButton.setTypeface(font);
				

				// The cash button has the same width as the Clear and Cancel holder and sits
				// beside it in the horizontal buttonsRight.
				vertical = new LinearLayout.LayoutParams((column*3/2)-((margin * 2)), (row * 2) - margin, 1.0f);  //width, height
				vertical.setMargins(margin, 0, 0, margin);
				cashButton.setLayoutParams(vertical);
				cashButton.setId(290);
				cashButton.setTextSize(this.textSize);

				
				
					
					backgroundIdS = program.getActivity().getResources().getIdentifier("posbtn08", "drawable", program.getActivity().getPackageName());
				
					if (backgroundIdS <= 0)// invalid background name
					{
						backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
					}
				
					
					// Insert background image
					StateListDrawable sld3 = new StateListDrawable();
			        sld3.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdPressed));    		        	    	 	 	 	 	 	   		        	
			        sld3.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
			        sld3.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
			        cashButton.setBackgroundDrawable(sld3);   
			        
			        cashButton.setFocusable(true);
			        
					cashButton.setTypeface(font);
					
	 					
					
	 		    	buttonsRight.addView(cashButton, vertical);









				// headerRight spans the three keypad columns and is half a row tall. Its id 101
				// anchors the amount field below it.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(column * 3, row / 2);
	 			lp.addRule(RelativeLayout.ALIGN_TOP);
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
	 			this.headerRight.setLayoutParams(lp);
	 			this.headerRight.setId(101);
	 			this.headerRight.setTextSize(textSize);
	 			this.headerRight.setGravity(Gravity.CENTER);
	 			this.headerRight.setTypeface(font);
	 			this.headerRight.setPadding(0, 0, 0, 0);
	 			this.headerRight.setText(program.getLiteral("Cash Amount"));
				this.headerRight.setTextColor(Color.WHITE);
	 			padLayout.addView(this.headerRight);
				

				// The amount field is one row tall and three columns wide, set below headerRight
				// with 5 pixels above and 20 below.
				amount = new EditText(program.getContext());
				amount.setId(100);
				lp = new RelativeLayout.LayoutParams(column * 3, row);
				lp.addRule(RelativeLayout.BELOW, headerRight.getId());
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
	 			lp.setMargins(0, 5, 0, 20);
				amount.setLayoutParams(lp);
				amount.setTextSize(this.textSize);
				amount.setGravity(Gravity.CENTER);

				amount.setTypeface(font);
				amount.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
				amount.setBackgroundColor(Color.WHITE);

				amount.setTextColor(Color.BLACK);
				amount.setHint(program.getLiteral("Amount"));
				// The soft keyboard stays hidden, so entry goes through the keypad buttons and
				// hardware keys.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				amount.setOnTouchListener(
						new View.OnTouchListener() {

							// Returning true consumes every touch, so a tap never places the
							// cursor; each tap focuses the field and selects all of its text.
							public boolean onTouch(View v, MotionEvent event) {
								amount.requestFocus();
								amount.selectAll();
								return true;
							}

						}
						);
							
				amount.setPadding(0, 0, 0, 0);
	 			padLayout.addView(amount);


				// The keypad is a 3-by-4 RelativeLayout grid of column-by-row cells: 7 8 9, 4 5 6,
				// 1 2 3, then 0, 00 and the dot. Each cell is placed with RIGHT_OF and BELOW rules
				// that refer to other keys' ids, so these ids must stay distinct.
				final Button keyButton7 = new Button(program.getContext());
				// backgroundIdFocused is switched to posbtn04 here, which makes the pressed look
				// of the keypad keys differ from that of the preset buttons built earlier.
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld7 = new StateListDrawable();
				sld7.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld7.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld7.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton7.setBackgroundDrawable(sld7);
				keyButton7.setId(700);
				keyButton7.setTextSize(this.textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.ALIGN_TOP);
				lp.addRule(RelativeLayout.ALIGN_LEFT);
				keyButton7.setLayoutParams(lp);

				numberPad.addView(keyButton7);
				keyButton7.setPadding(0, 0, 0, 0);
				keyButton7.setText("7");
				keyButton7.setTextColor(this.textColor);
				keyButton7.setTypeface(font);
				keyButton7.setOnClickListener(
	    				new View.OnClickListener() {
	    					// Generated key events go through the dialog like hardware keys, so
	    					// the digit is typed into the focused view, normally the amount field.
	    					// The resulting text is then cut to two decimals and given a leading
	    					// minus for a refund balance; for example, a balance of -10 with 5
	    					// typed gives -5. The cursor moves to the end so the next digit
	    					// appends.
	    					public void onClick(View v) {
	    						KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
	    						KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7);
	    						dispatchKeyEvent(keyDown);
	    						dispatchKeyEvent(keyUp);
	    						String val = amount.getText().toString();
	    						val = checkDecimalPlaces(val);
	    						// The contains check stops a second minus from being added once
	    						// the sign is in place.
	    						if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

	    					}
	    				}
	    		);

				final Button keyButton8 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld8 = new StateListDrawable();
				sld8.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld8.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld8.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton8.setBackgroundDrawable(sld8);
				keyButton8.setId(800);
				keyButton8.setTextSize(this.textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.ALIGN_TOP);
				lp.addRule(RelativeLayout.RIGHT_OF, keyButton7.getId());
				keyButton8.setLayoutParams(lp);

				numberPad.addView(keyButton8);

				keyButton8.setPadding(0, 0, 0, 0);

				keyButton8.setText("8");
				keyButton8.setTextColor(this.textColor);
				keyButton8.setTypeface(font);
				keyButton8.setOnClickListener(
	    				new View.OnClickListener() {
	    					public void onClick(View v) {
	    						KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
	    						KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8);
	    						dispatchKeyEvent(keyDown);
	    						dispatchKeyEvent(keyUp);
	    						String val = amount.getText().toString();
	    						val = checkDecimalPlaces(val);
	    						if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());
	    					}
	    				}
	    		);


				final Button keyButton9 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld9 = new StateListDrawable();
				sld9.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld9.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld9.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton9.setBackgroundDrawable(sld9);
				keyButton9.setId(900);
				keyButton9.setTextSize(this.textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.ALIGN_TOP);
				lp.addRule(RelativeLayout.RIGHT_OF, keyButton8.getId());
				keyButton9.setLayoutParams(lp);

				numberPad.addView(keyButton9);
				keyButton9.setPadding(0, 0, 0, 0);
				keyButton9.setText("9");
				keyButton9.setTextColor(this.textColor);
				keyButton9.setTypeface(font);
				keyButton9.setOnClickListener(
	    				new View.OnClickListener() {
	    					public void onClick(View v) {
	    						KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
	    						KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9);
	    						dispatchKeyEvent(keyDown);
	    						dispatchKeyEvent(keyUp);
	    						String val = amount.getText().toString();
	    						val = checkDecimalPlaces(val);
	    						if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());
	    					}
	    				}


	    		);

				final Button keyButton4 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld4 = new StateListDrawable();
				sld4.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld4.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld4.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton4.setBackgroundDrawable(sld4);
				keyButton4.setId(400);
				keyButton4.setTextSize(this.textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			lp.addRule(RelativeLayout.BELOW, keyButton7.getId());
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
	 			keyButton4.setLayoutParams(lp);
	 			numberPad.addView(keyButton4);
				keyButton4.setPadding(0, 0, 0, 0);
				keyButton4.setText("4");
				keyButton4.setTextColor(this.textColor);
				keyButton4.setTypeface(font);
				keyButton4.setOnClickListener(
						new View.OnClickListener() {
							// This key follows the same steps as 7: type the digit, trim to two
							// decimals, add the refund minus, move the cursor to the end.
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
								KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4);
								dispatchKeyEvent(keyDown);
								dispatchKeyEvent(keyUp);

								String val = amount.getText().toString();
								val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}
						);


				final Button keyButton5 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld5 = new StateListDrawable();
				sld5.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld5.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld5.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton5.setBackgroundDrawable(sld5);
				keyButton5.setId(500);
				keyButton5.setTextSize(this.textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			lp.addRule(RelativeLayout.BELOW, keyButton8.getId());
	 			lp.addRule(RelativeLayout.RIGHT_OF, keyButton4.getId());
	 			keyButton5.setLayoutParams(lp);
	 			numberPad.addView(keyButton5);
				keyButton5.setPadding(0, 0, 0, 0);
				keyButton5.setText("5");
				keyButton5.setTextColor(this.textColor);
				keyButton5.setTypeface(font);
				keyButton5.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

					    		String val = amount.getText().toString();
					    		val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}
						);


				final Button keyButton6 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld6 = new StateListDrawable();
				sld6.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld6.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld6.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton6.setBackgroundDrawable(sld6);
				keyButton6.setId(600);
				keyButton6.setTextSize(this.textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			lp.addRule(RelativeLayout.BELOW, keyButton9.getId());
	 			lp.addRule(RelativeLayout.RIGHT_OF, keyButton5.getId());
	 			keyButton6.setLayoutParams(lp);
	 			numberPad.addView(keyButton6);
				keyButton6.setPadding(0, 0, 0, 0);
				keyButton6.setText("6");
				keyButton6.setTextColor(this.textColor);
				keyButton6.setTypeface(font);
				keyButton6.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

					    		String val = amount.getText().toString();
					    		val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}
						);


				final Button keyButton1 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld1 = new StateListDrawable();
				sld1.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld1.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld1.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton1.setBackgroundDrawable(sld1);
				keyButton1.setId(410);
				keyButton1.setTextSize(textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			lp.addRule(RelativeLayout.BELOW, keyButton4.getId());
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
	 			keyButton1.setLayoutParams(lp);
	 			numberPad.addView(keyButton1);
				keyButton1.setPadding(0, 0, 0, 0);
				keyButton1.setText("1");
				keyButton1.setTextColor(textColor);
				keyButton1.setTypeface(font);
				keyButton1.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

					    		String val = amount.getText().toString();
					    		val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}
						);


				final Button keyButton2 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sldKey2 = new StateListDrawable();
				sldKey2.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sldKey2.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sldKey2.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton2.setBackgroundDrawable(sldKey2);
				keyButton2.setId(420);
				keyButton2.setTextSize(textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			lp.addRule(RelativeLayout.BELOW, keyButton5.getId());
	 			lp.addRule(RelativeLayout.RIGHT_OF, keyButton1.getId());
	 			keyButton2.setLayoutParams(lp);
	 			numberPad.addView(keyButton2);
				keyButton2.setPadding(0, 0, 0, 0);
				keyButton2.setText("2");
				keyButton2.setTextColor(textColor);
				keyButton2.setTypeface(font);
				keyButton2.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

					    		String val = amount.getText().toString();
					    		val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());
							}
						}
						);


				final Button keyButton3 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				final StateListDrawable sldKey3 = new StateListDrawable();
				sldKey3.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sldKey3.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sldKey3.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton3.setBackgroundDrawable(sldKey3);
				keyButton3.setId(300);
				keyButton3.setTextSize(textSize);

	    		lp = new RelativeLayout.LayoutParams(column, row);
	 			// BELOW keyButton4 and RIGHT_OF keyButton2 put the 3 in the same row as 1 and 2.
	 			lp.addRule(RelativeLayout.BELOW, keyButton4.getId());
	 			lp.addRule(RelativeLayout.RIGHT_OF, keyButton2.getId());
	 			keyButton3.setLayoutParams(lp);
	 			numberPad.addView(keyButton3);
				keyButton3.setPadding(0, 0, 0, 0);
				keyButton3.setTypeface(font);
				keyButton3.setText("3");
				keyButton3.setTextColor(textColor);
				keyButton3.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

					    		String val = amount.getText().toString();
					    		val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());
							}
						}
						);


				final Button keyButton0 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld0 = new StateListDrawable();
				sld0.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld0.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld0.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton0.setBackgroundDrawable(sld0);
				keyButton0.setId(950);
				keyButton0.setTextSize(textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.BELOW, keyButton1.getId());
				lp.addRule(RelativeLayout.ALIGN_LEFT);
				keyButton0.setLayoutParams(lp);
				numberPad.addView(keyButton0);

				keyButton0.setPadding(0, 0, 0, 0);
				keyButton0.setText("0");
				keyButton0.setTextColor(this.textColor);
				keyButton0.setTypeface(font);

				keyButton0.setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

								String val = amount.getText().toString();
								val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}


				);


				final Button keyButton00 = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sld00 = new StateListDrawable();
				sld00.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sld00.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sld00.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButton00.setBackgroundDrawable(sld00);
				keyButton00.setId(1050);
				keyButton00.setTextSize(textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.BELOW, keyButton2.getId());
				lp.addRule(RelativeLayout.RIGHT_OF, keyButton0.getId());
				keyButton00.setLayoutParams(lp);
				numberPad.addView(keyButton00);

				keyButton00.setPadding(0, 0, 0, 0);
				keyButton00.setText("00");
				keyButton00.setTextColor(this.textColor);
				keyButton00.setTypeface(font);

				keyButton00.setOnClickListener(
						new View.OnClickListener() {
							// The same down and up pair is sent twice before the shared
							// post-processing, so 12 becomes 1200, while 12.3 becomes 12.300 and
							// is cut back to 12.30 with a call to program.good().
							public void onClick(View v) {
								// Enter the zero key twice
								KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
					    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);
					    		dispatchKeyEvent(keyDown);
					    		dispatchKeyEvent(keyUp);

								String val = amount.getText().toString();
								val = checkDecimalPlaces(val);
								if (balance < -.001 && !val.contains("-")) val = "-" + val;
	    						amount.setText(val);
	    						amount.setSelection(val.length());

							}
						}
				);


				final Button keyButtonDot = new Button(program.getContext());
				backgroundIdFocused = program.getActivity().getResources().getIdentifier("posbtn04", "drawable", program.getActivity().getPackageName());
				backgroundIdS = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());

				StateListDrawable sldd = new StateListDrawable();
				sldd.addState(new int[] {android.R.attr.state_pressed},  program.getActivity().getResources().getDrawable(backgroundIdFocused));
				sldd.addState(new int[] {android.R.attr.state_focused},  program.getActivity().getResources().getDrawable(backgroundIdS));
				sldd.addState(new int[] { }, program.getActivity().getResources().getDrawable(backgroundIdS));
				keyButtonDot.setBackgroundDrawable(sldd);
				keyButtonDot.setId(1150);
				keyButtonDot.setTextSize(textSize);

				lp = new RelativeLayout.LayoutParams(column, row);
				lp.addRule(RelativeLayout.BELOW, keyButton3.getId());
				lp.addRule(RelativeLayout.RIGHT_OF, keyButton00.getId());
				keyButtonDot.setLayoutParams(lp);

				numberPad.addView(keyButtonDot);
				keyButtonDot.setPadding(0, 0, 0, 0);
				keyButtonDot.setText(".");
				keyButtonDot.setTextColor(this.textColor);
				keyButtonDot.setTypeface(font);
				keyButtonDot.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							
				    		String val = amount.getText().toString();
				    		int start = amount.getSelectionStart();
				    		int end = amount.getSelectionEnd();
				    		
				    		int position = 0;
				    		// A second dot is refused: when the selection start and end are both
				    		// past 0 and the text already has a dot, program.good() runs and
				    		// nothing is typed. The substring starts at the dot, so it is never
				    		// empty once a dot exists. When the selection starts at 0, as right
				    		// after showScreen selects the prefilled amount, the check is skipped
				    		// and the dot is typed.
				    		if (start > 0 && end > 0){
					    		position = val.indexOf('.');
					    		if (position > -1){
						    		String right = val.substring(position, val.length());
					    			if (right.length() > 0){
					    				program.good();
					    				return;
					    			}
					    		}
				    		}
				    		
				    		KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD);
				    		KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PERIOD);
				    		dispatchKeyEvent(keyDown);
				    		dispatchKeyEvent(keyUp);

				    		// Unlike the digit keys, the dot key applies no decimal trim and no
				    		// refund minus; it only rewrites the text and moves the cursor to the
				    		// end.
				    		val = amount.getText().toString();
	    						amount.setText(val);
	    						amount.setSelection(val.length());
						}
					}



				);
		

	 			
	 			// The keypad occupies three columns by four rows directly below the amount field.
	 			lp = new RelativeLayout.LayoutParams(column * 3, row * 4);
	 			lp.addRule(RelativeLayout.BELOW, this.amount.getId());
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
	 			numberPad.setLayoutParams(lp);
	 			this.padLayout.addView(numberPad);
	 			
	 			

				// buttonsRight is pinned to the bottom of padLayout, three columns wide and two
				// rows tall.
				lp = new RelativeLayout.LayoutParams(column * 3, row * 2);
	 			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
				buttonsRight.setLayoutParams(lp);
	 			this.padLayout.addView(buttonsRight);



	 			// The preset column sits below headerLeft and gets the full content height.
	 			lp = new RelativeLayout.LayoutParams(column * 2, cashButtonPanelHeight);
	 			lp.addRule(RelativeLayout.BELOW, headerLeft.getId());
	 			lp.addRule(RelativeLayout.ALIGN_LEFT);
				 	 			
	 			tenderLayout.addView(this.cashLayout, lp);
					

				LinearLayout.LayoutParams lpn;
				// In main, tenderLayout gets weight 0.5 and padLayout weight 1.0, and tenderLayout
				// is inset by a third of the border on the left; a border of 20 gives 6 pixels.
				lpn = new LinearLayout.LayoutParams(column * 2, LinearLayout.LayoutParams.WRAP_CONTENT, .5f);  //width, height
	 			lpn.setMargins(border / 3, 0, 0, 0);
	 			lpn.gravity = Gravity.LEFT;
				main.addView(this.tenderLayout, lpn);


				
				lpn = new LinearLayout.LayoutParams(column * 3, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);  //width, height
	 			lpn.setMargins(0, 0, 0, 0);
	 			lpn.gravity = Gravity.RIGHT;
				main.addView(this.padLayout, lpn);
				
				


										

		
	 					
	 				
				
			}   
				
	}

	
	/**
	 * A Button carrying a preset's display label and float amount. initialize copies label into
	 * the button text, and the click handler reads value when tendering.
	 */
	public class TenderButton extends Button{
		
		public float value = 0;
		public String label = "";
		Context program;
		
		public TenderButton(Context context, String display, float amount){
			super(context);
			program = context;
			label = display;
			value = amount;
		}
		
		/**
		 * This constructor leaves label empty and value at 0.
		 */
		public TenderButton(Context context){
			super(context);
			program = context;
		}
		
		
	}
	
}
