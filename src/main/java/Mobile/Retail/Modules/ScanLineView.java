/*
 * Builds an Android scan line for a retail screen: an EditText for entry beside a button that
 * reads Scan or Clear, placed inside a frame using percentage coordinates. initialize reads
 * layout, font and option attributes, adds the frame to the activity, then calls showView, which
 * builds a ScanView row and sizes the frame from the device screen. Five "getting" flags decide
 * what the next entry means. A get method called while the field is empty arms its flag and
 * updates the hint. Called with text, it parses the text and passes the value to program.
 * processText routes Enter presses or injected scan text by the armed flag; if no flag is armed,
 * the text is treated as an item code.
 */
package Mobile.Retail.Modules;

import Mobile.Android.AccuPOSCore;
import Mobile.Android.AccuPOSModule;

import QuasaLix.RegionalDecimalFormat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Timer;

public class ScanLineView implements ScanLineViewBase,AccuPOSModule  {
	AccuPOSCore program;
	FrameLayout main=null;
	LinearLayout layout=null;
	int textSize;
	float smallTextSize;
	int top = 0,left=0,width=0,height=0;
	int viewWide=0,viewHigh=0,viewTop=0,viewLeft=0;
	Typeface typeface=null;
	boolean portrait = true;
	EditText scanTextView=null;
	/**
	 * Entry-mode flags read by setHint, processText and the key listener. Each get method that
	 * arms one of them clears the other four.
	 */
	boolean gettingPrice = false;
	boolean gettingQuantity = false;
	boolean gettingSaleDiscount= false;
	boolean gettingLookupItem= false;
	boolean gettingInvoiceNumber= false;
	Timer thisTimer=null;
	boolean showOnHand=false;
	boolean hasCameraScanner=false;
	/**
	 * True while the button acts as Clear; false makes a tap open the camera scanner instead.
	 */
	boolean hasClearButton=false;
	public ScanLineView(AccuPOSCore ctx)
	{
		program = ctx;
	}
	@Override
	public void clearText() {
		// Empties the field only; the armed mode and the hint stay as they are.
		scanTextView.setText("");
		
	}
	@Override
	public void takeFocus() {
		scanTextView.requestFocus();
	}
	@Override
	public void getPrice() {
		String text=scanTextView.getText().toString();
		// An empty field means "start asking for a price"; the next Enter routes back here through
		// processText, this time with text.
		if (text == null || text.length() == 0){
			gettingPrice = true;
			gettingQuantity = false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber= false;
			setHint();
		} else {
			// If parsing fails the price stays 0 and is still passed on, so text that cannot be
			// read gives a manual price of 0.
			double enteredPrice = 0;
			try{
				RegionalDecimalFormat format= new RegionalDecimalFormat("#.##");
				enteredPrice=format.convertRegionalTextToDecimal(format, text );
			} catch (NumberFormatException e){
				
			}
			program.setManualPrice(enteredPrice);
			gettingPrice = false;
			scanTextView.setText("");
			setHint();
		}
		
	}
	@Override
	public void getQuantity() {
		String text=scanTextView.getText().toString();
		if (text == null || text.length() == 0){
			gettingQuantity = true;
			gettingPrice = false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber= false;
			setHint();
		} else {
			double enteredQty = 0;
			try{
				RegionalDecimalFormat format= new RegionalDecimalFormat("#.##");
				enteredQty=format.convertRegionalTextToDecimal(format, text );
			} catch (NumberFormatException e){
				
			}
			// Values within 0.0001 of zero are ignored, including text that could not be parsed;
			// for example "0" or "abc" leaves setManualQuantity uncalled, while "2.5" sets 2.5.
			if (enteredQty >= -0.0001 && enteredQty <= 0.0001){

			} else {
				program.setManualQuantity(enteredQty);
			}
			gettingQuantity = false;
			scanTextView.setText("");
			setHint();
		}
		
		
	}
	@Override
	public void getSaleDiscount() {
		String text=scanTextView.getText().toString();
		if (text == null || text.length() == 0 ){
			gettingSaleDiscount = true;
			gettingQuantity = false;
			gettingPrice = false;
			gettingLookupItem = false;
			gettingInvoiceNumber= false;
			setHint();
		} else {
			
			double enteredDiscount=0;
			try{
				RegionalDecimalFormat format= new RegionalDecimalFormat("#.##");
				enteredDiscount=format.convertRegionalTextToDecimal(format, text );
			} catch (NumberFormatException e){
				
			}
			//Allow a discount of 0 or 100 percent.
			//A discount of 100 percent  just like a price of 0 is available so
			//the user can set a discount, enter a price and have item price
			//discounted from price without having user know the discount percent
			if (enteredDiscount > -0.0001 && enteredDiscount < 100.0001){
				program.setSaleDiscountPercent(text);
			}
			gettingSaleDiscount = false;
			scanTextView.setText("");
			setHint();
		}
		
	}
	@Override
	public String getBufferedInput() {
		// Returns the entry with carriage returns and line feeds stripped, for example "123\r\n"
		// becomes "123"; an empty field returns "" and disarms every mode.
		String returning = "";
		String text=scanTextView.getText().toString();
		if (text == null || text.length() == 0){
			gettingPrice= false;
			gettingQuantity= false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			gettingInvoiceNumber= false;
			setHint();
		} else {
			returning = text.replace("\r", "").replace("\n", "");
			gettingPrice= false;
			gettingQuantity= false;
			gettingLookupItem= false;
			gettingInvoiceNumber= false;
			scanTextView.setText("");
			setHint();
		}
		
		return returning;
	}
	@Override
	public void getLookupItem() {
		String text=scanTextView.getText().toString();
		if (text == null || text.length() == 0){
			gettingLookupItem = true;
			gettingPrice= false;
			gettingQuantity= false;
			gettingSaleDiscount = false;
			gettingInvoiceNumber= false;
			setHint();
		} else {
			// showOnHand comes from the ShowOnHand attribute read in initialize.
			program.lookupItem(text,showOnHand);
			scanTextView.setText("");
			gettingLookupItem = false;
			gettingPrice= false;
			gettingQuantity= false;
			gettingSaleDiscount = false;
			gettingInvoiceNumber= false;
			setHint();
		}
		
	}
	@Override
	public void getInvoiceNumber() {
		String text=scanTextView.getText().toString();
		if (text == null || text.length() == 0){
			gettingInvoiceNumber = true;
			gettingPrice= false;
			gettingQuantity= false;
			gettingSaleDiscount = false;
			gettingLookupItem= false;
		} else {
			double enteredInvoice = 0;
			int invoiceNumber=0;
			try{
				// Invoice numbers must be whole integers: "12.5" or non-numeric text leaves 0,
				// which the zero check below skips, so no return screen opens.
				invoiceNumber=Integer.parseInt(text);
			} catch (NumberFormatException e){
				
			}
			enteredInvoice = invoiceNumber;
			if (enteredInvoice >= -0.0001 && enteredInvoice <= 0.0001){

			} else {
				program.showReturnSalesScreen(invoiceNumber);
			}
			gettingInvoiceNumber = false;
			scanTextView.setText("");
		}
		setHint();
		
	}
	/**
	 * The checks run in order, so if several flags were true the last matching one wins, with the
	 * invoice hint taking precedence over all the others.
	 */
	private void setHint(){
		String hintString=program.getLiteral("Scan Or Enter Item");
		if(gettingPrice)
		{
			hintString=program.getLiteral("Enter Price");
		}
		if(gettingQuantity)
		{
			hintString=program.getLiteral("Enter Quantity");
		}
		if(gettingSaleDiscount)
		{
			hintString=program.getLiteral("Enter Discount %");
		}
		if(gettingLookupItem)
		{
			hintString=program.getLiteral("Enter Item To Check");
		}
		if(gettingInvoiceNumber)
		{
			hintString=program.getLiteral("Scan or Enter Invoice");
		}
		scanTextView.setHint(hintString);
	}
	
    @Override
	public void processText()
	{
		String text=scanTextView.getText().toString();;
		// An empty Enter cancels the price, quantity, discount and lookup modes; it does not clear
		// gettingInvoiceNumber.
		if (text == null || text.length() == 0){
			gettingPrice= false;
			gettingQuantity= false;
			gettingSaleDiscount = false;
			gettingLookupItem = false;
			setHint();
		} else {
			// Routing precedence here is price, quantity, discount, invoice, then lookup. Each
			// branch re-reads the field, and the field still holds the text at this point.
			if (gettingPrice == true) {
				getPrice();
			} else if (gettingQuantity == true) {
				getQuantity();
			} else if (gettingSaleDiscount == true) {
				getSaleDiscount();
			} else if (gettingInvoiceNumber == true) {
				getInvoiceNumber();
			} else if (gettingLookupItem == true) {
				getLookupItem();
			} else {
				//Put it through as a bar code scan/item number
				int good = program.setItem(text);
				// A setItem result of 1 is treated as "item not found", which shows a toast and
				// sounds a beep.
				if (good == 1 && text != null && text.length() > 0)
				{
					Toast.makeText(program.getContext(), program.getLiteral("Item ")+ text + program.getLiteral(" not found."), Toast.LENGTH_LONG).show();
					program.beep();
					//And let user take care of it.
					program.takeFocus();
				}
			}
		}
		// Whatever route was taken, the field is emptied and the hint refreshed before focus is
		// handed back through program.
		scanTextView.setText("");
		setHint();
		program.takeFocus();
	}


	
	@Override
	public void setScanText(String scanText) {
		// Injected text, for example from a scanner, goes through the same routing as text typed
		// and confirmed with Enter.
		scanTextView.setText(scanText);
		
		processText();
	}
	@Override
	public void showView(){
		// initialize must have run first, because layout and main are used below without null
		// checks.
		if (program==null)
		{
			return;
		}
		if (layout!= null)
		{
			layout.removeAllViews();
		}
		// ScanView sizes its cells from viewWide, which is computed further down. It therefore
		// uses the value from the previous showView call, which is 0 on the first call.
		ScanView SV=new ScanView( program.getContext());
		LinearLayout.LayoutParams vp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vp2.setMargins(5, 0, 5, 0);
		layout.setPadding(0,0,0,0);
		layout.addView(SV, vp2);

		Point BothDisplays=program.getDeviceScreenSize(portrait,false);

		int wide=BothDisplays.x;
		int high=BothDisplays.y;
		int wide2=Math.round(width * wide / 100); 
		int high2=Math.round(height * high / 100);
		// Percent to pixels in integer arithmetic, truncated before Math.round sees it: width 33
		// on a 1081-pixel screen gives 35673/100 = 356.
		viewWide=Math.round(width * wide / 100); 
		viewHigh=Math.round(height * high / 100);
		viewTop=Math.round(high * top / 100);
		viewLeft=Math.round(wide * left / 100);

		// Clearing main first keeps repeated showView calls from adding layout to main a second
		// time.
		main.removeAllViews();
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity=Gravity.TOP;

			main.addView(layout, params);

		setHint();
	}
	@Override
	public void initialize(Hashtable attributes) {
		main=new FrameLayout(program.getContext());
		layout=new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Default background drawable; a BackgroundColor attribute below replaces it.
		int resID=program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
		layout.setBackgroundResource(resID);
		if (attributes != null)
		{
			String attrVal =(String) attributes.get("Top");
			// Integer.parseInt is not guarded here, so a non-numeric Top, Left, Width or Height
			// value throws out of initialize.
			if (attrVal != null && attrVal.length()>0) top=Integer.parseInt(attrVal);
			attrVal =(String) attributes.get("Left");
			if (attrVal != null && attrVal.length()>0) left =Integer.parseInt(attrVal);
			attrVal = (String) attributes.get("Width");
			if (attrVal != null && attrVal.length()>0) width =Integer.parseInt(attrVal);
			attrVal = (String) attributes.get("Height");
			if (attrVal != null && attrVal.length()>0) height =Integer.parseInt(attrVal);
			attrVal = (String) attributes.get("Orientation");
			// Only "Landscape", in any case, switches to landscape; any other value keeps
			// portrait.
			if (attrVal != null && attrVal.compareToIgnoreCase("Landscape")==0) portrait = false;
			
			String hexColor="";
            hexColor = (String) attributes.get("BackgroundColor");
			if (hexColor != null && hexColor.length() > 0){
				try {
					// Color.parseColor throws IllegalArgumentException for unknown names or bad
					// hex, which falls back to transparent.
					layout.setBackgroundColor(Color.parseColor(hexColor));
				} catch (Exception ex){
					//Color not found. Just set it to transparent
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			attrVal = (String) attributes.get("ShowOnHand");
			if (attrVal != null && attrVal.length() > 0){
				try{
					// Boolean.parseBoolean does not throw; anything other than "true", in any
					// case, yields false.
					showOnHand=Boolean.parseBoolean(attrVal);
				} catch(Exception e){
					showOnHand=false;
				}
			}
			attrVal = (String) attributes.get("HasCameraScanner");
			if (attrVal != null && attrVal.length() > 0){
				try{
					hasCameraScanner=Boolean.parseBoolean(attrVal);
				} catch(Exception e){
					hasCameraScanner=false;
				}
			}
			
			// The frame joins the activity only when attributes were given. With null attributes,
			// showView still runs, but textSize stays 0.
			program.getActivity().addContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			String fontFace=(String) attributes.get("FontName");
			if (fontFace!= null && fontFace.length() > 0)
			{
				fontFace=fontFace.replaceAll("_", " "); //underscores stand for spaces in font names
			} else {
				fontFace="android:arial";
			}
			String fontStyle=(String) attributes.get("FontStyle");
			if (fontStyle== null)
			{
				fontStyle="Plain";
			}
			int fontFlag=0;
			// Matches Typeface style constants: 1 is bold, 2 is italic, 3 is bold italic, and
			// anything else is 0 (normal).
			if (fontStyle.compareToIgnoreCase("BOLD")==0) fontFlag=1;
			if (fontStyle.compareToIgnoreCase("ITALIC")==0) fontFlag=2;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC")==0) fontFlag=3;
			// "android:arial" loads the system family "arial" from after the 8-character prefix.
			// Other names load a lowercased asset file, for example "My Font" becomes "my
			// font.ttf".
			if (fontFace.toLowerCase().contains("android:")){
				typeface=Typeface.create(fontFace.substring(8), fontFlag);
			} else {
				fontFace += ".ttf";
				try{
					 typeface=Typeface.createFromAsset(program.getAssets(),fontFace.toLowerCase());
				}catch(Exception e){
					// On failure the typeface stays null and the controls keep their default font.
					Toast.makeText(program.getContext(),"Font " +fontFace +" doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			
			// The default sizes of 30 and 12 apply when the attribute is missing or not an
			// integer.
			textSize=30;
			String fontSize=(String) attributes.get("FontSize");
			if (fontSize!= null)
			{
				try{
					if (fontSize.length() > 0) textSize=Integer.parseInt(fontSize);
				} catch(Exception e){
					textSize=30;
				}
			}
			smallTextSize=12;
			fontSize=(String) attributes.get("FontSmallSize");
			if (fontSize!= null)
			{
				try{
					if (fontSize.length() > 0) smallTextSize=Integer.parseInt(fontSize);
				} catch(Exception e){
					smallTextSize=12;
				}
			}
			
		}
		showView();

	}
	@Override
	public void bringToFront() {
		// Changes visibility only; the frame's stacking order in the activity is untouched.
		main.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void hide() {
		main.setVisibility(View.INVISIBLE);
		
	}
	/**
	 * A one-row table holding the scan EditText and the Scan/Clear button. It is rebuilt on each
	 * showView call and reads the outer class's sizes, flags and typeface.
	 */
	class ScanView extends TableLayout
	{
		public ScanView(final Context context) {
			super(context);
			TableRow row=new TableRow(context);
			final TextView clearButton= new TextView(context);
			if (hasCameraScanner)
			{
				clearButton.setText(program.getLiteral("Scan"));
				hasClearButton = false;
			} else {
				clearButton.setText(program.getLiteral("Clear"));
				hasClearButton = false;
			}
			clearButton.setTextSize(smallTextSize);
			clearButton.setPadding(5, 5, 5, 5);
			// The same EditText is reused across rebuilds, so its text and listeners survive;
			// layout.removeAllViews in showView detaches it from the old row, since a view can
			// have only one parent.
			if (scanTextView == null)
			{
				scanTextView= new EditText (context);
			}
			scanTextView.setTextColor(android.graphics.Color.BLACK);
			scanTextView.setTextSize(textSize);
			scanTextView.setGravity(Gravity.CENTER);
			
			scanTextView.setPadding(0,0,0,0);
		
			scanTextView.setOnKeyListener(new OnKeyListener(){			
				public  boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any key press turns the button into Clear. With no mode armed, keys go to
					// program.onKeyDown, and shift keys are swallowed. Returning true while
					// program is reading a swipe keeps the swiped characters out of the field.
					if (event.getAction() == android.view.KeyEvent.ACTION_DOWN){ 							
						clearButton.setText(program.getLiteral("Clear"));
						hasClearButton=true;
						if (gettingPrice || gettingQuantity || gettingSaleDiscount || gettingLookupItem ||gettingInvoiceNumber)
						{
							//don't eat it. Go on down to Process text
						} else {
							//Shift keys are swallowed here
							if(keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode==KeyEvent.KEYCODE_SHIFT_RIGHT ){
								return true;	
							}
						
							program.onKeyDown(keyCode, event);
							if (program.isReadingSwipe()){
								return true;
							} else {
								//Continue to process text
								return false;
							}
						}
					}
					
					if (event.getAction() == android.view.KeyEvent.ACTION_DOWN){
						if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER){
							//Process the pending entry if we are waiting for one
							if (gettingPrice || gettingQuantity || gettingSaleDiscount || gettingLookupItem ||gettingInvoiceNumber)
							{
								processText();								
							} else {
								clearText();
								program.takeFocus();
							}
						} 
					}
					return false;
				}
				
			});
			
			
			
			scanTextView.setOnTouchListener(new OnTouchListener() {
			
				   public boolean onTouch(View v, MotionEvent event) {
				      // On touch release the field takes focus but the soft keyboard is hidden.
				      // Returning true consumes the event, so the EditText's default touch
				      // handling does not run.
				      if (event.getAction() == MotionEvent.ACTION_UP) {
				         InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				         scanTextView.requestFocusFromTouch();
				         imm.hideSoftInputFromWindow(scanTextView.getWindowToken(), 0);
				        return true;
				     }
				   return false;
				 }
			});

			/* The button reads Scan when a camera scanner is configured and
			 * switches to Clear once the user starts typing.
			 */
			clearButton.setTypeface(typeface);
			clearButton.setTextSize(textSize);
			clearButton.setTextColor(android.graphics.Color.DKGRAY);
			clearButton.setOnClickListener(new OnClickListener(){				
				public void onClick(View v) {
					// In the Clear state a tap empties the field and program's entry buffer, then
					// reverts to Scan if a camera scanner is configured; otherwise the tap opens
					// the camera scanner.
					if (hasClearButton){
						clearText();
						if (hasCameraScanner)
						{
							clearButton.setText(program.getLiteral("Scan"));
							hasClearButton = false;							
						} else {
							clearButton.setText(program.getLiteral("Clear"));
							hasClearButton = true;
						}
						program.clearEntryBuffer();
						program.takeFocus();
					} else {
						program.showCameraScanner();
					}
				}	
			});
			
			
			clearButton.setGravity(Gravity.CENTER);
			// The button gets 20% of the view width; for example, viewWide 540 gives 108 for the
			// button and 432 for the field. The 3:1 weights split any extra row space.
			int spaceForButton = (int) Math.round(viewWide * .20);
			int scanLineWidth =viewWide - spaceForButton;
			//We'll use a table to hold two text views in a single row so that 
			//the clear button can always be visible, no matter the screen size setting
			
			TableRow.LayoutParams textViewParams = new TableRow.LayoutParams(scanLineWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.weight=3;
			textViewParams.gravity=Gravity.CENTER_VERTICAL| Gravity.LEFT;
			textViewParams.setMargins(0, 0, 3, 0);
			
			row.addView(scanTextView, textViewParams);
			
			TableRow.LayoutParams clearButtonParams = new TableRow.LayoutParams(spaceForButton,LinearLayout.LayoutParams.MATCH_PARENT);
			clearButtonParams.setMargins(2, 0, 0, 0);
			clearButtonParams.gravity=Gravity.CENTER_VERTICAL| Gravity.RIGHT;
			clearButtonParams.weight=1;
			row.addView(clearButton, clearButtonParams);

			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			rowParams.gravity=Gravity.BOTTOM;
			rowParams.weight=1;
			addView(row,rowParams);
			
		}
		
		
		
		
	}
}
