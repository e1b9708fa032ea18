/*
 * Shows a dialog where a customer signs with a finger and turns the drawing into an XML string for
 * the point-of-sale core. initialize must run first: it reads a table of layout attributes, builds
 * the total line, the signature pad and the button row, and sizes them as percentages of the
 * screen. showScreen then resets the pad, fills in the amount on a customer terminal and shows the
 * dialog, whose onCreate places the window. Accept samples the inner SignatureView's pixels into
 * points and hands the XML to the core; Cancel reports that no tender was added.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Tender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The dialog owns every view it builds, and all layout sizes come from the fields below, which
 * initialize fills before the first show.
 */
public class SignatureCaptureScreen extends Dialog implements SignatureCaptureScreenBase {
	AccuPOSCore 							program				= null;
 	Context context;		
 	LinearLayout			     		     totalLayout 				    = null;
 	LinearLayout			     		     signatureLayout				= null;
 	LinearLayout								 buttonLayout			    = null;
 	LinearLayout			     				 main					    = null;
 	Button							     		 clearButton				    = null;
 	Button										 cancelButton				= null;
 	Button										 acceptButton				= null;
 	TextView									 totalView					= null;
 	SignatureView							signatureView				= null;
 	/**
 	 * Top, Left, Width and Height attributes, as whole percentages of the screen size.
 	 */
 	int 											top					        = 0;
 	int											left						=  0;
  	int											width						= 	0;
  	int											height					= 	0;
 	/**
 	 * Pixel geometry derived from the percentages in initialize and applied to the window in
 	 * onCreate.
 	 */
 	int											viewWide					= 	0;
 	int											viewHigh					= 	0;
 	int 										    viewTop 						=    0;
 	int											viewLeft					=  0;
 	int 										screenWidth				=	0;
 	int 										screenHeight				=	0;
 	int 										textSize					=   0;
 	boolean 									portrait					=    true;
 	int 										textColor					=    Color.BLACK;
 	Vector										savePoints				= 	null;
	int												titleHeight					= 	0;
	/**
	 * WindowMargin in pixels; halfborder is half of it when parsed, and serves as the inner margin
	 * of the rows.
	 */
	int 											border						= 20;
	int												halfborder				=20;
	/**
	 * Layout units: column is the usable width and row a fifth of the usable height, shared by the
	 * total line (1 row), the pad (3 rows) and the buttons (1 row).
	 */
	int 											row							=  0;
	int 											column						=   0;
	/**
	 * Last accepted signature XML; emptied by showScreen and filled by the Accept handler before
	 * exitScreen reads it.
	 */
	String 										signatureXml			=    "";
	boolean										isCustomerTerminal		=     false;
	boolean										enhanceSignature			=    false;
	
	
	
	/**
	 * Reads the customer-terminal flag once here, so later changes in the core do not affect this
	 * dialog.
	 */
	public SignatureCaptureScreen(AccuPOSCore pro)
	{
		super(pro.getContext());
		context = pro.getContext();
		program = pro;
		isCustomerTerminal = program.isCustomerTerminal();
	
	}
	
	/**
	 * Reports the visibility of the content layout rather than the dialog's own showing state, and
	 * returns false before initialize has built that layout.
	 */
	public boolean isShowing()
	{
		if(main != null)
		{
			return (main.getVisibility() == View.VISIBLE);
		}
		else
		{
			return false;
		}
	}
	
	public void closeScreen()
	{
		dismiss();
	}

	   @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    	DisplayMetrics metrics = new DisplayMetrics();
	 		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 		titleHeight = 0;
	 		// Maps screen density to a title-bar height in pixels: high 96, medium 64, low 48, any
	 		// other density 96.
	 		switch (metrics.densityDpi){
	 		case DisplayMetrics.DENSITY_HIGH:
	 			titleHeight = 96;
	 			break;
	 		case DisplayMetrics.DENSITY_MEDIUM:
	 			titleHeight = 64;
	 			break;
	 		case DisplayMetrics.DENSITY_LOW:
	 			titleHeight = 48;
	 			break;
	 		default:
	 			titleHeight = 96;
	 		}
	 		
	 		WindowManager.LayoutParams wmlp = getWindow().getAttributes();

			wmlp.x = viewLeft;   //x position
			wmlp.y = viewTop;   //y position
			wmlp.width = viewWide;
			wmlp.height =  viewHigh;
			wmlp.gravity = Gravity.TOP|Gravity.LEFT;
			wmlp.horizontalMargin = 0;
			wmlp.verticalMargin = 0;
			wmlp.horizontalWeight = 1;
			wmlp.verticalWeight = 1;
			getWindow().setAttributes(wmlp);
			// A customer-facing terminal keeps the screen awake, dims the system bars and shows
			// over the keyguard, so the pad stays usable unattended.
			if (isCustomerTerminal)
			{
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				decorView.setSystemUiVisibility(uiOptions);
				decorView.setKeepScreenOn(true);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
	 		
	    
	  }
	
	/**
	 * Builds the amount line shown above the pad on a customer terminal. It takes the card tender
	 * created last, and the first tender whose status contains "G" and whose masterId is that
	 * tender's id as its tip. If the charge equals subtotal plus tax plus auto gratuity it spells
	 * out the order, otherwise only the charge. Example: subtotal 20.00, tax 2.00, charge 22.00,
	 * tip 3.00 gives "Order: $  20.00 + 2.00 (Tax) + 3.00 (Tip) = $  25.00".
	 */
	public void setTotal()
	{
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();  
		String currencyUnit = "";
		double chargeAmount = 0;
		double tip = 0;
		String total = "";
		DecimalFormat decimalFormat = null;
		Tender cTender = null;
		boolean isOrder = true;
		currencyUnit = program.getLiteral("$") + " ";
		// Two decimals, with a leading minus for negative amounts: -3.5 formats as "-3.50".
		decimalFormat = new DecimalFormat("####0.00;-####0.00");
		if (program.getCurrentOrder().tenderings != null)
		{
			int size = program.getCurrentOrder().tenderings.size();
			for (int j=0; j< size; j++)
			{
				Tender tnd = (Tender) program.getCurrentOrder().tenderings.get(j);
				//get the latest charge tender
				if (cTender == null && tnd.cardNumber.isEmpty() == false)
						cTender = tnd;
				else if (tnd.cardNumber.isEmpty() == false)
				{
					if (tnd.created > cTender.created)
						cTender = tnd;
				}
			}
			//get tip(s)
			if (cTender != null)
			{
				chargeAmount = cTender.amount;
				for (int j=0; j< size; j++)
				{
					Tender tnd = (Tender) program.getCurrentOrder().tenderings.get(j);
					if (tnd.status.contains("G") && tnd.masterId == cTender.id)
					{
						tip = tnd.amount; 
						break;
					}
				}
			}
		
		}

		isOrder = true;
		// Exact comparison: the difference must be zero. With no card tender, chargeAmount stays
		// 0, so this holds only for an order whose three parts add up to zero.
		if (chargeAmount - (program.getCurrentOrder().subTotal + program.getCurrentOrder().totalTax + program.getCurrentOrder().autoGratuityAmount) == 0)
		{
			//it is order
			isOrder = true;
		}
		else
			isOrder = false;

		if (isOrder)
		{
			if (program.getCurrentOrder().autoGratuityAmount > 0)
			{
				total = "Order: " + currencyUnit + " ";
				total += decimalFormat.format(program.getCurrentOrder().subTotal);
				total += " + " + decimalFormat.format(program.getCurrentOrder().autoGratuityAmount) + " (Gratuity)";
				total += " + " + decimalFormat.format(program.getCurrentOrder().totalTax) + " (Tax)";
				// For an order the grand total comes from the order itself, not from the tender
				// amount.
				chargeAmount  = program.getCurrentOrder().total;
			}
			else
			{
				total = "Order: " + currencyUnit + " ";
				total += decimalFormat.format(program.getCurrentOrder().subTotal);
				total += " + " + decimalFormat.format(program.getCurrentOrder().totalTax) + " (Tax)";
				chargeAmount  = program.getCurrentOrder().total;
			}
		}
		else
		{
			// A charge that differs from the order total is shown alone, e.g. a split payment of
			// 15.00 reads "Charge Amount: $  15.00".
			total = "Charge Amount: " + currencyUnit + " ";	
			total += decimalFormat.format(chargeAmount);
		}
		if (tip > 0)
		{
			total += " + " + decimalFormat.format(tip) + " (Tip) = ";
			total += currencyUnit + " ";	
			total +=  decimalFormat.format(chargeAmount + tip);
		}
		else if (isOrder)
		{
			total += " = ";
			total += currencyUnit + " ";	
			total +=  decimalFormat.format(chargeAmount);
		}
	
		totalView.setText(total);	
	}

	/**
	 * Needs initialize first, because it uses signatureView and totalView. Each call resets the
	 * pad and the stored XML, so the screen always starts blank.
	 */
	public void showScreen()		
	{
		
		
		DisplayMetrics metrics = new DisplayMetrics();
 		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			titleHeight = 0;
	 		switch (metrics.densityDpi){
	 		case DisplayMetrics.DENSITY_HIGH:
	 			titleHeight = 96;
	 			break;
	 		case DisplayMetrics.DENSITY_MEDIUM:
	 			titleHeight = 64;
	 			break;
	 		case DisplayMetrics.DENSITY_LOW:
	 			titleHeight = 48;
	 			break;
	 		default:
	 			titleHeight = 96;
	 		}
	 		
			// Sets the device orientation from the Orientation attribute before showing, so the
			// pad matches the geometry computed in initialize.
			if (portrait)
				program.setPortrait();
			else
				program.setLandscape();

			signatureXml = "";

			signatureView.clear();
			
			if (isCustomerTerminal)
			{
				setTotal();
				getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
			else
				totalView.setText("");
			show();
	}

	/**
	 * Cancel reports no tender to the core. Accept passes signatureXml to the core, or on a
	 * customer terminal stores it on the terminal. Both paths dismiss the dialog.
	 */
	private void exitScreen(boolean cancel)
	{
		if (cancel)
		{
			program.tenderAdded(false);
		}
		else
		{
			if (isCustomerTerminal == false)
				program.addTenderSignature(signatureXml);
			else
				program.storeSignatureXmlOnTerminal(signatureXml, true);
		}
		dismiss();
	}

	/**
	 * Back does not close the dialog; it runs showScreen, which clears the drawing and the stored
	 * XML.
	 */
	@Override
	public void onBackPressed()
	{
	  showScreen();
	}	
	
	/**
	 * Builds the views and reads layout attributes from the table. Views are created whether or
	 * not the table is null, but only a non-null table sizes them and adds them to the dialog.
	 * Missing numeric attributes keep their earlier values. Top, Left, Width, Height and the font
	 * sizes must parse as integers, or parseInt throws.
	 */
	public void initialize(Hashtable tagAttributeValueList)
	{
	    DisplayMetrics metrics = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		titleHeight = 0;
 		switch (metrics.densityDpi){
 		case DisplayMetrics.DENSITY_HIGH:
 			titleHeight = 96;
 			break;
 		case DisplayMetrics.DENSITY_MEDIUM:
 			titleHeight = 64;
 			break;
 		case DisplayMetrics.DENSITY_LOW:
 			titleHeight = 48;
 			break;
 		default:
 			titleHeight = 96;
 		}
 	
	    signatureView= new SignatureView(program.getContext());
		totalLayout = new LinearLayout(program.getContext());
		totalLayout.setOrientation(LinearLayout.HORIZONTAL);
		signatureLayout = new LinearLayout(program.getContext());
		signatureLayout.setOrientation(LinearLayout.HORIZONTAL);
	 	buttonLayout = new LinearLayout(program.getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		main = new LinearLayout(program.getContext());
		main.setOrientation(LinearLayout.VERTICAL);
		totalView = new TextView(program.getContext());

	    if(tagAttributeValueList != null)
		{
			String topStr = (String) tagAttributeValueList.get("Top");
			if (topStr != null && topStr.length() > 0)
			{
				top = Integer.parseInt(topStr);
			}
			topStr = (String) tagAttributeValueList.get("Left");
			if (topStr != null && topStr.length() > 0)
			{
				left = Integer.parseInt(topStr);
			}
			
			topStr = (String) tagAttributeValueList.get("Width");
			if (topStr != null && topStr.length() > 0)
			{
				width = Integer.parseInt(topStr);
			}
			
			topStr = (String) tagAttributeValueList.get("Height");
			if (topStr != null && topStr.length() > 0)
			{
				height = Integer.parseInt(topStr);
			}

			topStr = (String) tagAttributeValueList.get("Orientation");
			// Only "Landscape", in any case, switches to landscape; any other value leaves
			// portrait.
			if (topStr != null )
			{
				if (topStr.compareToIgnoreCase("Landscape") == 0)
				{
					portrait = false;
				}
			}

			topStr = (String) tagAttributeValueList.get("BackgroundColor");
			if (topStr != null && topStr.length() > 0)
			{
				try {
					buttonLayout.setBackgroundColor(Color.parseColor(topStr));
					main.setBackgroundColor(Color.parseColor(topStr));
				}
				catch (Exception ex)
				{
					buttonLayout.setBackgroundColor(Color.parseColor(topStr));
					main.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			topStr = (String) tagAttributeValueList.get("TextColor");
			if (topStr != null && topStr.length() > 0)
			{
				try {
					textColor = Color.parseColor(topStr);
				}
				catch (Exception ex)
				{
					textColor = Color.BLACK;
				}
			}

			topStr = (String) tagAttributeValueList.get("WindowMargin");
			if (topStr != null && topStr.length() > 0)
			{
				try {
					border = Integer.parseInt(topStr);
					// Example: "30" gives border 30 and halfborder 15.
					halfborder = border /2;
				}
				catch (Exception ex)
				{
					border = 20;
					halfborder =10;
				}
			}

			topStr = (String) tagAttributeValueList.get("EnhanceSignature");
			if (topStr != null && topStr.length() > 0)
			{
				try {
					// parseBoolean does not throw: "true" in any case gives true, and anything
					// else false.
					enhanceSignature = Boolean.parseBoolean(topStr);
				}
				catch (Exception ex)
				{
					enhanceSignature = false;
				}
			}
			android.graphics.Point point = program.getDeviceScreenSize(portrait, true);
			screenWidth = point.x;
			screenHeight = point.y;

			// Integer arithmetic runs before Math.round, so the percentage is truncated. Example:
			// screenWidth 1280 and width 80 give 1024; with 33 they give 422.
			viewWide = Math.round(screenWidth * width/100);
			viewHigh = Math.round(screenHeight * height/100);
			viewLeft = Math.round(screenWidth * left/100);
			viewTop = Math.round(screenHeight * top/100);
			
			Typeface tf = null;
			String fontName = (String) tagAttributeValueList.get("FontName");
			if (fontName != null && fontName.length() > 0)
			{
				// Underscores in the attribute stand for spaces, so "Open_Sans" names the asset
				// "open sans.ttf" below.
				fontName = fontName.replaceAll("_", " ");
			}
			else
				fontName = "android:arial";	
			int fontSize1 = 8;
			int fontSize2 = 12;
			String fontS = (String) tagAttributeValueList.get("FontSmallSize");
			if (fontS != null && fontS.length() > 0)
			{
				fontSize1 = Integer.parseInt(fontS);
			}
			else
				fontSize1 = 8;	
			fontS = (String) tagAttributeValueList.get("FontLargeSize");
			if (fontS != null && fontS.length() > 0)
			{
				fontSize2 =  Integer.parseInt(fontS);
			}
			else
				fontSize2 = 12;	
			int fontStyle = Typeface.NORMAL;
			String fontS1 = (String) tagAttributeValueList.get("FontStyle");
			if (fontS1 == null)
				fontS1 = "Plain";
			if (fontS1.compareToIgnoreCase("BOLD")== 0)
				fontStyle = Typeface.BOLD;
			if (fontS1.compareToIgnoreCase("ITALIC")== 0)
				fontStyle = Typeface.ITALIC;
			if (fontS1.compareToIgnoreCase("BOLDITALIC")== 0)
					fontStyle = Typeface.BOLD_ITALIC;
					
			
			// A name containing "android:" is treated as a system family, taken as the text after
			// its first eight characters; the default "android:arial" gives family "arial".
			if(fontName.toLowerCase().contains("android:"))
			{
				String typeface = fontName.substring(8);
				tf = Typeface.create(typeface,fontStyle);
			}
		
			else
			{
				
				String font = fontName + ".ttf";
				
				try {
					// Asset fonts are looked up by the lowercased file name; if loading fails, a
					// toast reports it and tf stays null, so the views use the default typeface.
					tf = Typeface.createFromAsset(program.getAssets(),font.toLowerCase());
			    	
				}
				catch (Exception ex)
				{
					Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + font + " "+ program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
					tf = null;
				}	

			}
			
			// Only the small font size is applied to the views below; the large size is kept in
			// textSize.
			textSize = fontSize2;

			column = (int) (viewWide - border);
			// Example: viewHigh 720, border 20 and titleHeight 96 give a row of (720 - 20 - 96) /
			// 5 = 120 pixels.
			row = (int) ((viewHigh - border- titleHeight)/5);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams (viewWide-border, viewHigh-(border+titleHeight));
			lp.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			setContentView(main, lp);
			setTitle(program.getLiteral("Write Signature above Line and press Accept"));
			LinearLayout.LayoutParams tLayout = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tLayout.setMargins(0, 0, 0, 0);
			tLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
			totalLayout.setBackgroundColor(Color.WHITE);
			totalView.setBackgroundColor(Color.WHITE);
			totalView.setTextColor(Color.DKGRAY);
			totalView.setTypeface(tf);
			totalView.setTextSize(fontSize1);
			totalView.setLayoutParams(tLayout);
			totalLayout.addView(totalView,tLayout);
			
			signatureLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			signatureView.initialize();
			LinearLayout.LayoutParams sLayout = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			sLayout.setMargins(0, 0, 0, 0);
			signatureView.setLayoutParams(sLayout);
			signatureLayout.addView(signatureView);
			

			
			// Clear is an eighth of the usable width, e.g. 125 pixels when column is 1004.
			LinearLayout.LayoutParams bLayout = new LinearLayout.LayoutParams (column/8, row);
			bLayout.setMargins(0, 0, 0, 0);
			bLayout.gravity = Gravity.LEFT;
			clearButton = new Button(program.getContext());
			clearButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					//clear
					signatureView.clear();
					
				}
			});

			clearButton.setLayoutParams(bLayout);
			clearButton.setTextSize(fontSize1);
			clearButton.setTextColor(textColor);
			clearButton.setTypeface(tf);
			clearButton.setText(program.getLiteral("Clear"));
			// getIdentifier returns 0 for a missing drawable, so each look-up falls back to the
			// "number" drawable.
			int tableCellId =program.getActivity().getResources().getIdentifier("blueup", "drawable", program.getActivity().getPackageName());
		   	if (tableCellId <= 0)
		   	{
		   		tableCellId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	int tableCellselectedId = program.getActivity().getResources().getIdentifier("bluedown", "drawable", program.getActivity().getPackageName());
		   	if (tableCellselectedId <= 0)
		   	{
		   		tableCellselectedId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	StateListDrawable states = new StateListDrawable();

		   	// The first matching state wins: pressed shows the "down" image, focused or any other
		   	// state the "up" image.
		   	states.addState(new int[] {android.R.attr.state_pressed}, 
		    program.getActivity().getResources().getDrawable(tableCellselectedId));
		   	states.addState(new int[]{android.R.attr.state_focused}, 
			program.getActivity().getResources().getDrawable(tableCellId));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(tableCellId));
			clearButton.setBackgroundDrawable(states);
			clearButton.setPadding(0, 0, 0, 0);

			clearButton.requestFocus();
			buttonLayout.addView(clearButton);

			
			LinearLayout.LayoutParams cbLayout = new LinearLayout.LayoutParams (column/4, row);
			// Cancel is a quarter of the width and sits two eighths in from Clear, centring it
			// between Clear and Accept.
			cbLayout.setMargins(column/8*2, 0, 0, 0);
			cbLayout.gravity = Gravity.CENTER_HORIZONTAL;
			cancelButton = new Button(program.getContext());
			cancelButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					
					exitScreen(true);
					
				}
			});

			cancelButton.setLayoutParams(cbLayout);
			cancelButton.setTextSize(fontSize1);
			cancelButton.setTextColor(textColor);
			cancelButton.setTypeface(tf);
			cancelButton.setText(program.getLiteral("Cancel"));
			tableCellId =program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
		   	if (tableCellId <= 0)
		   	{
		   		tableCellId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	tableCellselectedId = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
		   	if (tableCellselectedId <= 0)
		   	{
		   		tableCellselectedId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	states = new StateListDrawable();

		   	states.addState(new int[] {android.R.attr.state_pressed}, 
		    program.getActivity().getResources().getDrawable(tableCellselectedId));
		   	states.addState(new int[]{android.R.attr.state_focused}, 
			program.getActivity().getResources().getDrawable(tableCellId));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(tableCellId));
			cancelButton.setBackgroundDrawable(states);
			cancelButton.setPadding(0, 0, 0, 0);

			cancelButton.requestFocus();
			// A customer terminal gets no Cancel button, so there the customer can only clear or
			// accept.
			if (isCustomerTerminal == false)
				buttonLayout.addView(cancelButton);

			
			LinearLayout.LayoutParams aLayout = new LinearLayout.LayoutParams (column/8, row);
			// Without Cancel, Accept is pushed six eighths right so it still lands at the far end.
			// Example: column 1004 and halfborder 10 give margins of 740 on a terminal and 240
			// otherwise.
			if (isCustomerTerminal)
				aLayout.setMargins(column/8*6-halfborder, 0, 0, halfborder);
			else
				aLayout.setMargins(column/8*2-halfborder, 0, 0, halfborder);
			aLayout.gravity = Gravity.RIGHT;
			acceptButton = new Button(program.getContext());
			acceptButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					
					//accept
					signatureXml = signatureView.bitmapPointsToXML();
					// An empty SEGMENT means no black pixel was sampled, so a blank pad is refused
					// and the dialog stays open.
					String tst = Utility.getElement("SEGMENT", signatureXml);
					if (tst.isEmpty())
						Toast.makeText(program.getContext(), "Signature must not be Blank", Toast.LENGTH_LONG).show();
					else
					{
						// With EnhanceSignature on, the coordinate list is cut out, leaving an
						// empty SEGMENT and the Base64 image as the signature data.
						if (enhanceSignature)
							signatureXml = signatureXml.replace(tst, "");
						
						exitScreen(false);
					}
					
				}
			});

			acceptButton.setLayoutParams(aLayout);
			acceptButton.setTextSize(fontSize1);
			acceptButton.setTextColor(textColor);
			acceptButton.setTypeface(tf);
			acceptButton.setText(program.getLiteral("Accept"));
			tableCellId =program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
		   	if (tableCellId <= 0)
		   	{
		   		tableCellId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	tableCellselectedId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
		   	if (tableCellselectedId <= 0)
		   	{
		   		tableCellselectedId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	int tableCellDisabledId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
		   	if (tableCellDisabledId <= 0)
		   	{
		   		tableCellDisabledId =program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
		   	}
		   	states = new StateListDrawable();

		   	states.addState(new int[] {android.R.attr.state_pressed}, 
		    program.getActivity().getResources().getDrawable(tableCellselectedId));
		   	states.addState(new int[]{android.R.attr.state_focused}, 
			program.getActivity().getResources().getDrawable(tableCellId));
		   	// Entries after pressed and focused: an enabled button shows the "up" image, and a
		   	// disabled one falls to the not-checkable entry, which shows "numberdown".
		   	states.addState(new int[]{android.R.attr.state_enabled}, 
				program.getActivity().getResources().getDrawable(tableCellId));
		   	states.addState(new int[]{-android.R.attr.state_checkable}, 
				program.getActivity().getResources().getDrawable(tableCellDisabledId));
			states.addState(new int[] { }, program.getActivity().getResources().getDrawable(tableCellId));
			acceptButton.setBackgroundDrawable(states);
			acceptButton.setPadding(0, 0, 0, 0);

			acceptButton.requestFocus();
			acceptButton.setEnabled(true);
			buttonLayout.addView(acceptButton);
		
			
			
			
			LinearLayout.LayoutParams tvLayout = new LinearLayout.LayoutParams (column,row);
			tvLayout.setMargins(halfborder+2, 0, 	0, 5);
			tvLayout.gravity = Gravity.CENTER_HORIZONTAL;
			// The total line appears only on a customer terminal; elsewhere the pad and buttons
			// share the space without it.
			if (isCustomerTerminal)
				main.addView(totalLayout,tvLayout);
			
			LinearLayout.LayoutParams tvsLayout = new LinearLayout.LayoutParams (column,row * 3);
			tvsLayout.setMargins(halfborder, 0, 0, 0);
			tvsLayout.gravity = Gravity.CENTER_HORIZONTAL;
			main.addView(signatureLayout,tvsLayout);
			
			LinearLayout.LayoutParams bvLayout = new LinearLayout.LayoutParams (column,row);
			bvLayout.setMargins(halfborder, halfborder, 0, halfborder);
			bvLayout.gravity = Gravity.CENTER_HORIZONTAL;
			main.addView(buttonLayout,bvLayout);

			

		}
	}

	  
	  /**
	   * Draws finger strokes into a Path and later samples the rendered view into points or an
	   * image. initialize must run before any touch or drawing, because it creates the path,
	   * paints and point lists.
	   */
	  public class SignatureView extends View {

		    /**
		     * Strokes are 3 pixels wide; a move shorter than 4 pixels on both axes extends no
		     * curve.
		     */
		    private static final float STROKE_WIDTH 					= 	3f;
		    private static final float TOUCH_TOLERANCE 			    =	4f;

		    Bitmap 												signatureBitmap 				= null;
		    Canvas 												captureCanvas					=null;
		    Vector												signatureSegment			=   null;
		    Vector												signaturePoints				=   null;
		    private Path 											dPath					    = null;
		    private Paint 										bitmapPaint 			    = null;
		    private Paint 										paint					    = null;
		    private float 											lastX					    =   0;
		    private float 											lastY					    =   0;
		    private float 											endX					    =   0;
		    private float 											endY					    =   0;
		    
		    public SignatureView(Context context) {
		      super(context);
		      
		    }

		    public void initialize()
		    {
		    	
		        dPath = new Path();
		        bitmapPaint = new Paint(Paint.DITHER_FLAG);
		        bitmapPaint.setAntiAlias(false);

		        paint = new Paint();
		        paint.setAntiAlias(false);
		        paint.setDither(true);
		        paint.setColor(Color.BLACK);
		        paint.setStyle(Paint.Style.STROKE);
		        paint.setStrokeJoin(Paint.Join.ROUND);
		        paint.setStrokeCap(Paint.Cap.ROUND);
		        paint.setStrokeWidth(STROKE_WIDTH);
		        signatureSegment = new Vector();
		        signaturePoints = new Vector();
		        // The background drawable is part of the rendered view, so its pixels are included
		        // in sampling as well as the strokes.
		        this.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.signatureline));
		    }
		    
		    /**
		     * Does nothing until onSizeChanged has created captureCanvas. After that it replaces
		     * the bitmap, the point lists and the path, then redraws an empty pad.
		     */
		    public void clear()
		    {
		    	if (captureCanvas != null)
		    	{
		    		  signatureBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		    		  captureCanvas = new Canvas(signatureBitmap);
		    		  
				      signaturePoints = new Vector();
				      signatureSegment = new Vector();
				      
				      dPath = new Path();
				      invalidate();
		    	}
		    }
		    
		  
		    /**
		     * Produces
		     * "<SIGNATURE><DIMENSIONS><WIDTH>w</WIDTH><HEIGHT>h</HEIGHT></DIMENSIONS><SEGMENT>x,y,...</SEGMENT></SIGNATURE>".
		     * WIDTH and HEIGHT give the full view size, while the points are on a grid a third
		     * that size. Example: two points give "<SEGMENT>10,5,10,6,</SEGMENT>".
		     */
		    public String bitmapPointsToXML()
		    {
		    	String xml = "";
		    	
		    	// Replaces signaturePoints with freshly sampled pixels, so the loop below sees
		    	// Point objects, not the touch segments.
		    	getBitmapPoints();
		    	
		    	xml += "<SIGNATURE>";
		    	xml += "<DIMENSIONS>";
		    	xml += "<WIDTH>" + signatureBitmap.getWidth();
		    	xml += "</WIDTH>";
		    	xml += "<HEIGHT>" + signatureBitmap.getHeight();
		    	xml += "</HEIGHT>";
		    	xml += "</DIMENSIONS>";
		    	xml += "<SEGMENT>";
		     	
				int size = signaturePoints.size();

				for (int i=0; i< size; i++)
				{
					Point point = (Point) signaturePoints.get(i);
					  int x = point.GetIntX();
					  int y = point.GetIntY();
					  xml += (x + ",");
					  xml += (y + ",");
				}
				xml += "</SEGMENT>";

				// The Base64 image is added inside SIGNATURE after SEGMENT, only when
				// EnhanceSignature is on.
				if (enhanceSignature)
				{
					xml += bitmapBase64ToXML();
				}
				xml += "</SIGNATURE>";
		    	
		    	return xml;
		    }

		    
		    
		    /**
		     * Reads pairs from SEGMENT back into Points. String.split drops the trailing empty
		     * field, so "10,5,10,6," yields two points; an unpaired last number is ignored; empty
		     * text yields none.
		     */
		    public Vector getPointsFromXML(String xml)
		    {
		       	Vector points = new Vector();
		    	String xmlData = Utility.getElement("SEGMENT", xml);
		    	String[] data = xmlData.split(",");
		    	for (int i = 0; i < data.length- 1; i+=2)
		    	{
		    		float x = Float.parseFloat(data[i]);
		    		float y = Float.parseFloat(data[i+1]);
		    		points.add(new Point(x, y));
		    	}

		    	return points;

		    }
		    
	    
		    /**
		     * Renders the view through its drawing cache, shrinks the copy to a third without
		     * filtering, then scans it column by column. Each pixel exactly equal to opaque black
		     * adds one Point. Example: a 900x300 view is sampled on a 300x100 grid.
		     */
		    public void getBitmapPoints()
		    {
		    	setDrawingCacheEnabled(true);
		    	measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		    	               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    	layout(0, 0, getWidth(), getHeight());
		    	buildDrawingCache(true);
		    	Bitmap b = Bitmap.createBitmap(getDrawingCache());
		    	setDrawingCacheEnabled(false);
		    	signaturePoints = new Vector();
		    	int width = b.getWidth();
		    	int high = b.getHeight();
		    	
		    	// sample the drawing at a third of the view's resolution
		    	Bitmap resizedbitmap = Bitmap.createScaledBitmap(b, width/3, high/3, false);
		    	int resWide = resizedbitmap.getWidth();
				int resHigh = resizedbitmap.getHeight();
				
				for (int i = 0; i < resWide; i++){
		    		for (int j = 0; j < resHigh; j++){
		    			if (resizedbitmap.getPixel(i, j) == Color.BLACK)
		    			{
			    				signaturePoints.add(new Point(i,j));
		    			}
			    	
		    		}
		    	}
		    	
		    }
		    
		  
		    
		    /**
		     * Does the reverse of getBitmapPoints. It sets each point black on a bitmap a third of
		     * the view size, then scales it up without filtering, so each point becomes a block
		     * about 3 pixels square. Points outside the smaller bitmap make setPixel throw.
		     */
		    public void signatureFromBitmapPoints(Vector savePoints)
		    {
		        int viewWide1= this.getWidth();;
		      	int viewHigh1 = this.getHeight();
		      	Bitmap temp = Bitmap.createBitmap(this.getWidth()/3, this.getHeight()/3, Bitmap.Config.ARGB_8888);
		      	int size = savePoints.size();

				for (int i=0; i< size; i++)
				{
					Point point = (Point) savePoints.get(i);
					  int x = point.GetIntX();
					  int y = point.GetIntY();
					  temp.setPixel(x, y, Color.BLACK);
					  
				}

				
		    	signatureBitmap = Bitmap.createScaledBitmap(temp, viewWide1, viewHigh1, false);
				captureCanvas = new Canvas(signatureBitmap);

				invalidate();
		    }
		    
		    /**
		     * Renders the view at full size and keeps only pixels that are exactly opaque black;
		     * all others become transparent, so the background is dropped from the image.
		     */
		    public String bitmapBase64ToXML()
		    {
		    	String xml = "";
		    	setDrawingCacheEnabled(true);
		    	measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		    	               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    	layout(0, 0, getWidth(), getHeight());
		    	buildDrawingCache(true);
		    	Bitmap b = Bitmap.createBitmap(getDrawingCache());
		    	setDrawingCacheEnabled(false);

		    	int resWide = b.getWidth();
				int resHigh = b.getHeight();
				
				Bitmap sig = Bitmap.createBitmap(resWide, resHigh, Bitmap.Config.ARGB_8888);
				sig.setHasAlpha(true);
				
				for (int i = 0; i < resWide; i++){
		    		for (int j = 0; j < resHigh; j++){
			    		if (b.getPixel(i, j) == Color.BLACK)
			    		{
			    			sig.setPixel(i, j, Color.BLACK);
			    		}
			    		else
			    		{
			    			sig.setPixel(i, j, Color.TRANSPARENT);
			    		}
		    		}
		    	}
		     	xml += "<BITMAPBASE64>";
		     	xml += getBase64String(sig);

				xml += "</BITMAPBASE64>";
				return xml;
		    }
		    private String getBase64String(Bitmap sign) {
				ByteArrayOutputStream  byteArrayBitmapStream = new ByteArrayOutputStream();
				sign.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
				byte[] b = byteArrayBitmapStream.toByteArray();
				// URL_SAFE encoding uses '-' and '_' in place of '+' and '/'.
				return Base64.encodeToString(b, Base64.URL_SAFE);
			}
		
		    
		    /**
		     * Any resize starts a new blank bitmap at the new size, discarding what the old bitmap
		     * held.
		     */
		    @Override
		    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		      super.onSizeChanged(w, h, oldw, oldh);
		      signatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		      captureCanvas = new Canvas(signatureBitmap);
		    }

		    /**
		     * Draws the fully transparent colour, then the bitmap, then the live stroke path on
		     * top.
		     */
		    @Override
		    protected void onDraw(Canvas canvas) {
		      canvas.drawColor(0x00AAAAAA);
		      canvas.drawBitmap(signatureBitmap, 0, 0, bitmapPaint);
		      canvas.drawPath(dPath, paint);
		    }
		    
		    private void addPoint(float x, float y)
		    {
		        signatureSegment.add(x);
		        signatureSegment.add(y);
		    }
		    
		    /**
		     * Remembers where the stroke began in endX and endY, so add_stroke can tell a tap from
		     * a drag.
		     */
		    private void touch_start(float x, float y) {
		        dPath.moveTo(x, y);
		        lastX = x;
		        lastY = y;
		        endX = x;
		        endY = y;
		    }

		    /**
		     * Feeds batched historical positions to the path before the final one, so quick
		     * strokes keep their shape. It then closes the current segment into signaturePoints
		     * and starts a new one.
		     */
		    private void touch_up(float x, float y,MotionEvent event) {
		    	int historySize = event.getHistorySize();
		    	for (int i = 0; i < historySize; i++) {
		    		float mx = event.getHistoricalX(i);
		    		float my = event.getHistoricalY(i);
			    	add_stroke(mx, my);
		    	}
		    	add_stroke(x, y);
		        addPoint(x, y);
		        signaturePoints.add(signatureSegment);
		        signatureSegment = new Vector();
		    }

		    
		    private void add_stroke(float x, float y)
		    {
		    	
		    	// A point equal to the stroke's start gets a 2-pixel line to the right, so a tap
		    	// still leaves a visible dot.
		    	if (endX == x  && endY == y)
		    	{
		    		lastX = x + 2; lastY = y;
		    		dPath.lineTo(lastX,lastY );
		    	}
		    	else
		    	{
					float dx = Math.abs(x - lastX);
			        float dy = Math.abs(y - lastY);
			        // Smooths by curving toward the midpoint. Example: last (100,100) and new
			        // (103,106) move 6 on y, so the curve ends at (101.5,103); a move of 2 and 3
			        // is skipped.
			        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
			        {
			        	dPath.quadTo(lastX, lastY,  (x + lastX)/2, (y + lastY)/2);
			        	lastX = x;
			        	lastY = y;

			        }

		    	}
		    }
		    
		    /**
		     * The raw touch position is stored in signatureSegment as two Floats, x then y,
		     * separate from the smoothed path.
		     */
		    private void touch_move(float x, float y, MotionEvent event) {
		    	int historySize = event.getHistorySize();
		    	for (int i = 0; i < historySize; i++) {
		    		float mx = event.getHistoricalX(i);
		    		float my = event.getHistoricalY(i);
			    	add_stroke(mx, my);
		    	}
		    	add_stroke(x, y);
		    	
		      addPoint(x, y);
		    }

		    @Override
		    public boolean onTouchEvent(MotionEvent event) {
		      float x = event.getX();
		      float y = event.getY();

		     switch (event.getActionMasked()) {
		        case MotionEvent.ACTION_DOWN:
		          touch_start(x, y);
		          break;
		        case MotionEvent.ACTION_MOVE:
		          touch_move(x, y,event);
		          invalidate();
		          break;
		        case MotionEvent.ACTION_UP:
		          touch_up(x,y, event);
		          invalidate();
		          break;
		        // Other touch actions are left unhandled, returning false without updating the
		        // last position.
		        default:
		        	return false;
		      }
		      // After each handled event the last position becomes the raw touch point, overriding
		      // any update add_stroke made.
		      lastX = x;
		      lastY = y;
		      return true;
		    }
	  }
	  /**
	   * Stores coordinates as floats; the int getters truncate toward zero, so 12.7 gives 12 and
	   * -0.5 gives 0.
	   */
	  public class Point {
			float x, y;

			// Sets the x-y coordinates here
			public Point(float a, float b) {
				x = a;
				y = b;

			}
			public Point(int a, int b) {
				x = a;
				y = b;
			}
			public int GetIntX() {
				return (int) x;
			}

			// Returns the y coordinate as an integer
			public int GetIntY() {
				return (int) y;
			}

		}



}
