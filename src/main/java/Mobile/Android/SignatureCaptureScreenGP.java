/*
 * Shows a borderless dialog where a customer signs with a finger, then passes the result to the
 * host program. initialize reads layout attributes given as percentages of the screen. It builds a
 * vertical layout of a title, a signature area and Cancel/Accept buttons, and it must run before
 * showScreen, which clears the drawing and shows the dialog. onCreate then places the window using
 * the pixel sizes that initialize computed. The inner SignatureView draws touches as a path. On
 * Accept, its rendering is scaled to one third, each pure-black pixel becomes an x,y pair in a
 * SEGMENT element, and exitScreen routes that XML to the terminal or the tender.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Tender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
 * This dialog is used to capture a user's signature on a mobile device
 * 
 */
public class SignatureCaptureScreenGP extends Dialog implements SignatureCaptureScreenBase
{
	Vector savePoints;
	/**
	 * Host core that supplies the context, the current order, images, fonts, literals and the
	 * callbacks that receive the signature.
	 */
	AccuPOSCore program = null;
	LinearLayout totalLayout = null;
	LinearLayout signatureLayout = null;
	LinearLayout buttonLayout = null;
	LinearLayout main = null;
	Button cancelButton = null;
	Button acceptButton = null;
	SignatureView signatureView;
	TextView totalView = null;
	Context context;

	/**
	 * Top, Left, Width and Height attributes, read as percentages of the screen; initialize
	 * converts them into the pixel view* fields below.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int textSize; // Large
	/**
	 * Screen size for the chosen orientation, used as the base for every percentage conversion.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Cleared only when the Orientation attribute is "Landscape". It decides which orientation
	 * showScreen requests and how wide the clear corner is in onTouchEvent.
	 */
	boolean portrait  = true;

	int textColor = Color.BLACK;

	/**
	 * Layout grid: column is the full view width and row is one sixth of the view height. The
	 * title takes one row, the signature area three rows plus a half-row margin, and the buttons
	 * one row plus a half-row margin, for six rows in all.
	 */
	int row = 0;
	int column = 0;
	/**
	 * Extra pixels added on each side of the window in onCreate; the window is also shifted up by
	 * this amount.
	 */
	int pad = 16;
	/**
	 * Reset by showScreen, filled by the Accept handler and passed on by exitScreen.
	 */
	String signatureXml = "";
	
	/**
	 * Copied from the program in the constructor; together with isEMVTerminal it selects window
	 * flags, button layout and where the accepted signature goes.
	 */
	boolean isCustomerTerminal = false;
	boolean isEMVTerminal = false;
	
	/**
	 * Set from the EnhanceSignature attribute. When true, a base64 PNG is appended to the XML and
	 * the point list is stripped on Accept.
	 */
	boolean enhanceSignature = false;
	
	/**
	* Create the dialog and set the default values
	* 
	* @param program The base program
	*/
	public SignatureCaptureScreenGP(AccuPOSCore program)
	{
		// The dialog uses the program's context; dropping the title and making the decor
		// transparent leaves only the main layout's background image visible.
		super(program.getContext());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		this.context = program.getContext();
	    
		this.program = program;
		this.isCustomerTerminal = program.isCustomerTerminal();
		this.isEMVTerminal = program.isEMVTerminal();
	}
	
	@Override
	public boolean isShowing()
	{
		// Based on the main layout's visibility rather than the Dialog state; it stays false until
		// initialize has built main.
		boolean showing = false;
		if (this.main != null)
		{
			if (this.main.getVisibility() == View.VISIBLE)
				showing = true;
		}
		return showing;
	}

	/**
	* Close the signature dialog
	*/
	@Override
	public void closeScreen()
	{
		// Unlike exitScreen, this dismisses without calling any program callback.
		this.dismiss();
	}
	
	/**
	* Position and size the dialog window when it is created
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Top-left gravity makes x and y absolute offsets. For example, viewLeft 100, viewTop 200,
		// viewWide 540 and viewHigh 600 with pad 16 give x 100, y 184, width 572 and height 632.
		// These values must already have been computed by initialize before the first show().
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

		int x = this.viewLeft;
		int y = this.viewTop - this.pad;
		int w = (this.viewWide + (this.pad * 2));
		int h = (this.viewHigh + (this.pad * 2));
		int gravity = Gravity.LEFT | Gravity.TOP;

		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = w;
		layoutParams.height = h;
		layoutParams.gravity = gravity;

		layoutParams.horizontalMargin = (float) 0;
		layoutParams.verticalMargin = (float) 0;
		layoutParams.horizontalWeight = (float) 1;
		layoutParams.verticalWeight = (float) 1;

		getWindow().setAttributes(layoutParams);
		
		// In either terminal mode, system bars are dimmed, the screen is kept on and the keyguard
		// is dismissed, so a customer-facing device stays ready to sign.
		if (this.isCustomerTerminal || this.isEMVTerminal)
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
	* Build the total text of the current order
	* and display it in the total text view field
	*/
	public void setTotal()
	{
        // With no current order this returns without touching the text; totalView must already
        // exist, which requires initialize.
        if (this.program.getCurrentOrder() == null)
        {
            return;
        }
        
		boolean isChargeAmount = false;
		boolean isGratuityAmount = false;
		String symbol = "";
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		symbol = this.program.getLiteral("$") + " ";
		// Two decimals with no grouping and a minus sign for negatives; for example, 1234.5
		// becomes "1234.50".
		DecimalFormat df = new DecimalFormat("####0.00;-####0.00");
		String tmp = "";

        double total = 0;
        double gratuityAmount = 0;
        // The master tender is the card tender (non-empty cardNumber) with the largest created
        // value; on a tie the earlier one is kept. Its amount becomes total, and with no card
        // tender total stays 0.
        if (this.program.getCurrentOrder().tenderings != null)
        {
        	int tenderCount = this.program.getCurrentOrder().tenderings.size();
        	Tender masterTender = null;
	        for (int i = 0; i < tenderCount; i++)
	        {
	        	Tender aTender = (Tender) this.program.getCurrentOrder().tenderings.get(i);
	        	if ((masterTender == null && !aTender.cardNumber.isEmpty()) ||
	        		!aTender.cardNumber.isEmpty() && aTender.created > masterTender.created)
	        	{
	        		masterTender = aTender;
	        	}
	        }
	        if (masterTender != null)
	        {
	        	total = masterTender.amount;
	        	// The tip is the first tender whose status contains "G" and whose masterId matches
	        	// the master tender's id.
	        	for (int i = 0; i < tenderCount; i++)
	        	{
	            	Tender aTender = (Tender) this.program.getCurrentOrder().tenderings.get(i);
	            	if (aTender.status.contains("G") && aTender.masterId == masterTender.id)
	            	{
	            		gratuityAmount = aTender.amount;
	            		break;
	            	}
	        	}
	        }
        }
		
		// A card total that differs from subtotal plus tax plus auto gratuity is shown alone as
		// "Charge Amount". Otherwise the order is itemized. For example, subtotal 20.00 and tax
		// 1.60 with a card amount of 21.60 produce "Order: $  20.00 + 1.60 (Tax)" followed by " =
		// $  21.60" from the order total. With no card tender, any non-zero order yields "Charge
		// Amount" 0.00.
		if (total != this.program.getCurrentOrder().subTotal + this.program.getCurrentOrder().totalTax + this.program.getCurrentOrder().autoGratuityAmount)
		{
			isChargeAmount = true;
		}
		else
		{
			if (this.program.getCurrentOrder().autoGratuityAmount > 0)
			{
				isGratuityAmount = true;
			}
		}
		if (isChargeAmount)
		{
			tmp = "Charge Amount: " + symbol + " " +  df.format(total);
		}
		else
		{
			if (isGratuityAmount)
			{
				tmp = "Order: " + symbol + " " + df.format(this.program.getCurrentOrder().subTotal) + " + " + df.format(this.program.getCurrentOrder().autoGratuityAmount) + " (Gratuity) + " + df.format(this.program.getCurrentOrder().totalTax) + " (Tax)";
				total = this.program.getCurrentOrder().total;
			}
			else
			{
				tmp = "Order: " + symbol + " " + df.format(this.program.getCurrentOrder().subTotal) + " + " +  df.format(this.program.getCurrentOrder().totalTax) + " (Tax)";
				total = this.program.getCurrentOrder().total;
			}
		}
		// A tip is appended with a grand total in both branches; for example, a 3.00 tip on the
		// 21.60 order adds " + 3.00 (Tip) = $  24.60". A charge amount without a tip gets no "="
		// part.
		if (gratuityAmount > 0.00)
		{
			tmp += " + " + df.format(gratuityAmount) + " (Tip) = ";
			tmp += symbol + " " + df.format(total + gratuityAmount);
		}
		else
		{
			if (!isChargeAmount)
			{
				tmp += " = ";
				tmp += symbol + " " + df.format(total);			
			}
		}
		this.totalView.setText(tmp);
	}

	/**
	* Show the signature dialog
	*/
	@Override
	public void showScreen()
	{
		// The orientation is requested first. Clearing the XML and the drawing means a reopened
		// dialog always starts blank. This needs initialize to have created signatureView.
		if (this.portrait)
		{
			this.program.setPortrait();
		}
		else
		{
			this.program.setLandscape();
		}

        this.signatureXml = "";
        this.signatureView.clear();
		// Only a customer terminal that is not in EMV mode dims the system UI and keeps its
		// existing total text; every other mode blanks the total.
		if (this.isCustomerTerminal && !this.isEMVTerminal)
		{
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			decorView.setSystemUiVisibility(uiOptions);
		}
		else
		{
			this.totalView.setText("");
		}
        this.show();
	}
	
	 /**
     * ExitScreen
     * exits the dialog
     * @param wasCanceled The cancel flag
     */
     private void exitScreen(boolean wasCanceled) 
     {
    	// Cancel reports tenderAdded(false). Accept sends the XML to terminal storage in either
    	// terminal mode and otherwise attaches it to the tender. The dialog is dismissed in every
    	// case.
    	if (wasCanceled)
    	{
    		this.program.tenderAdded(false);
    	}
    	else
    	{
    		if (this.isCustomerTerminal || this.isEMVTerminal)
    		{
    			this.program.storeSignatureXmlOnTerminal(this.signatureXml, true);
    		}
    		else
    		{
    			this.program.addTenderSignature(this.signatureXml);    			
    		}
    	}
    	
    	this.dismiss();
     }

    @Override
    /**
     * onBackPressed
     * shows the signature screen again instead of closing it
     */
    public void onBackPressed() 
    {
        // showScreen clears the drawing and shows the dialog again, so Back restarts the signature
        // instead of closing the dialog.
        showScreen();
    }

    /**
     * initialize
     * @param attrs Attributes
     */
	@Override
	public void initialize(Hashtable attrs)
	{
		// The views are created before the attrs check. When attrs is null they stay empty and
		// unsized, and no content view is ever set.
		this.signatureView = new SignatureView(this.program.getContext());

		this.totalLayout = new LinearLayout(this.program.getContext());
		this.totalLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		this.signatureLayout = new LinearLayout(this.program.getContext());
		this.signatureLayout.setOrientation(LinearLayout.HORIZONTAL);

		this.buttonLayout = new LinearLayout(this.program.getContext());
		this.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		this.main = new LinearLayout(this.program.getContext());
		this.main.setOrientation(LinearLayout.VERTICAL);

		this.totalView = new TextView(this.program.getContext());

		if (attrs != null)
		{
			String tmp;
			// Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
			// catches it.
			tmp = (String)attrs.get("Top");
			if (tmp != null && tmp.length() > 0)
			{
				this.top = Integer.parseInt(tmp);
			} 
			tmp = (String)attrs.get("Left");
			if (tmp != null && tmp.length() > 0)
			{
				this.left = Integer.parseInt(tmp);
			}
			tmp = (String)attrs.get("Width");
			if (tmp != null && tmp.length() > 0)
			{
				this.width = Integer.parseInt(tmp);
			}
			tmp = (String)attrs.get("Height");
			if (tmp != null && tmp.length() > 0)
			{
				this.height = Integer.parseInt(tmp);
			}
			tmp = (String)attrs.get("Orientation");
			if (tmp != null && tmp.compareToIgnoreCase("Landscape") == 0)
			{
				this.portrait = false;
			}
			tmp = (String)attrs.get("BackgroundColor");
			if (tmp != null && tmp.length() > 0)
			{
				try
				{
					this.buttonLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				catch (Exception ex)
				{
					this.buttonLayout.setBackgroundColor(Color.parseColor(tmp));
				}
			}

			tmp = (String)attrs.get("EnhanceSignature");
			if (tmp != null && tmp.length() > 0)
			{
				try
				{
					// Boolean.parseBoolean returns true only for "true" in any letter case; any
					// other text gives false.
					this.enhanceSignature = Boolean.parseBoolean(tmp);
				}
				catch (Exception ex)
				{
					this.enhanceSignature = false;
				}
			}
			
            // Integer division happens before Math.round, so the results truncate. For example,
            // screenWidth 1081 and Width 45 give 48645/100 = 486.
            android.graphics.Point xy = this.program.getDeviceScreenSize(this.portrait, true);
            this.screenWidth = (int)xy.x;
    		this.screenHeight = (int)xy.y;
    		this.viewWide = Math.round((this.screenWidth * this.width)/100);
    		this.viewHigh = Math.round((this.screenHeight * this.height)/100);
    		this.viewLeft = Math.round((this.screenWidth * this.left)/100);
    		this.viewTop = Math.round((this.screenHeight * this.top)/100);
    		
    		String fontName = (String)attrs.get("FontName");
    		// Underscores in FontName become spaces. A name containing "android:" uses the system
    		// family after its first eight characters, so "android:serif" becomes "serif". Any
    		// other name loads the lowercased "<name>.ttf" from assets; if that fails, a toast is
    		// shown and typeface stays null.
    		String typefaceName = "android:arial";
    		if (fontName != null && fontName.length() > 0)
    		{
    			typefaceName = fontName.replaceAll("_", " ");
    		}
    		String fontStyle = (String)attrs.get("FontStyle");
            tmp = (String)attrs.get("FontSmallSize");
            int smallFontSize = 8;
            if (tmp != null && tmp.length() > 0)
            {
                smallFontSize = Integer.parseInt(tmp);
            }
            tmp = (String)attrs.get("FontLargeSize");
            int largeFontSize = 12;
            if (tmp != null && tmp.length() > 0)
            {
                largeFontSize = Integer.parseInt(tmp);
            }

            // Style names match case-insensitively, and unknown values keep Typeface.NORMAL.
            if (fontStyle == null)
    		{
        		fontStyle = "Plain";
    		}
    		int fontstyle = Typeface.NORMAL;
    		if (fontStyle.compareToIgnoreCase("BOLD") == 0)
    		{
    			fontstyle = Typeface.BOLD;
    		}
    		if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
    		{
    			fontstyle = Typeface.ITALIC;
    		}
    		if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
    		{
    			fontstyle = Typeface.BOLD_ITALIC;
    		}
    		Typeface typeface = null;
    		if (typefaceName.toLowerCase().contains("android:"))
    		{
    			typeface = Typeface.create(typefaceName.substring(8), fontstyle);
    		}
    		else
    		{
    			String tface = typefaceName + ".ttf";
    			try
    			{
    				typeface = Typeface.createFromAsset(this.program.getAssets(), tface.toLowerCase());
    			}
    			catch (Exception ex)
    			{
    				Toast.makeText(this.program.getContext(), this.program.getLiteral("Font") + " " + tface + " " + this.program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show(); 
    			}
    		}
    		
    		// The small size is used for the total text and the button labels.
    		this.textSize = largeFontSize;
    		int size = smallFontSize;

    	    this.column = this.viewWide;
    	    this.row = (this.viewHigh)/6;
    		
    		Drawable img = this.program.getGraphicImage("NUMBERPAD_DIALOG_BG", this.column, this.viewHigh, "");
    		this.main.setBackgroundDrawable(img);
    		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(this.viewWide, this.viewHigh);
    		mainParams.gravity = Gravity.LEFT | Gravity.TOP;
    		mainParams.setMargins(0,0,0,0);
    		this.main.setGravity(Gravity.LEFT | Gravity.TOP);
            setContentView(this.main, mainParams); 
			
    		// The title font and size come from the program's CASH_TENDER_TITLE font and replace
    		// the initial fontSize.
    		Font adminFont = null;
    		int fontSize = this.textSize;
    		Typeface fontTypeface = null;
    		adminFont = this.program.getFont("NORMAL", "CASH_TENDER_TITLE");
    		fontSize = (int)adminFont.size;
    		fontTypeface = adminFont.typeface;	
    		
    		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(this.viewWide, this.row);
    		titleParams.setMargins(0, 0, 0, 0);
    		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
    		TextView titleTextView = new TextView(this.program.getContext());
    		titleTextView.setBackgroundColor(Color.TRANSPARENT);
    		titleTextView.setTextSize(fontSize);
    		titleTextView.setGravity(Gravity.CENTER | Gravity.BOTTOM);
    		titleTextView.setTypeface(fontTypeface);
    		titleTextView.setPadding(0,0,0,0);
    		titleTextView.setText(this.program.getLiteral("Please Sign Below"));
    		titleTextView.setTextColor(Color.BLACK);
    		main.addView(titleTextView, titleParams);
    		    		
        	LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	totalParams.setMargins(0, 0, 0, 0);
        	totalParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			this.totalLayout.setBackgroundColor(Color.WHITE);
    		
			this.totalView.setBackgroundColor(Color.WHITE);
			this.totalView.setTextColor(Color.DKGRAY);
			this.totalView.setTypeface(typeface);
			this.totalView.setTextSize((int)size);
			
			this.totalView.setLayoutParams(totalParams);
			this.totalLayout.addView(this.totalView, totalParams);
			
			this.signatureLayout.setGravity(Gravity.CENTER);
    		this.signatureView.initialize();
        	// The view is indented by half a tenth of the column; with column 540, the field is
        	// 486 wide and the indent is 27.
        	LinearLayout.LayoutParams signatureViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        	signatureViewParams.setMargins((this.column / 10)/2, 0, 0, 0);
        	this.signatureView.setLayoutParams(signatureViewParams);
			this.signatureLayout.addView(this.signatureView);
    		
    		// The field image matches the 9/10-column by three-row area that signatureLayout is
    		// given below.
    		img = this.program.getGraphicImage("SIGNATURE_CAPTURE_FIELD", (this.column / 10)*9, this.row * 3, "");
    		this.signatureLayout.setBackgroundDrawable(img);
    		
            // Each button is a quarter of the column wide, or 3/8 in terminal modes. The height is
            // row/4*3 in integer steps, so row 100 gives 75 and row 30 gives 21.
            int acceptW = this.column / 4;
			int cancelW = this.column / 4;
    		int h = this.row / 4 * 3;
            int p = 0;
    		if (this.isCustomerTerminal || this.isEMVTerminal)
    		{
        		acceptW = (this.column / 8) * 3;
    			cancelW = (this.column / 8) * 3;
    		}
    		
    		img = this.program.getGraphicImage("SIGNATURE_CAPTURE_ACCEPT_BUTTON", acceptW, h, "");
    		Drawable img3 = this.program.getPressedStateImage("SIGNATURE_CAPTURE_ACCEPT_BUTTON_DOWN", img, true);
    		
    		Drawable img2 = this.program.getGraphicImage("SIGNATURE_CAPTURE_CANCEL_BUTTON", cancelW, h, "X");
    		Drawable img4 = this.program.getPressedStateImage("SIGNATURE_CAPTURE_CANCEL_BUTTON_DOWN",img2, true);
    		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(cancelW, h);
    		buttonParams.setMargins(this.viewWide / 8, 0, this.viewWide / 8, 0);
    		buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
    		this.cancelButton = new Button(this.program.getContext());
    		this.cancelButton.setOnClickListener(new View.OnClickListener()
		    {
			    public void onClick(View v)
			    {
			    	exitScreen(true);
			    }
		    });
    		this.cancelButton.setLayoutParams(buttonParams);
    		this.cancelButton.setTextSize((int)size);
    		this.cancelButton.setTextColor(this.textColor);
    		this.cancelButton.setTypeface(typeface);
    		StateListDrawable sld = new StateListDrawable();
    		sld.addState(new int[] { android.R.attr.state_pressed }, img4);
    		sld.addState(new int[] { android.R.attr.state_focused }, img2);
    		sld.addState(new int[] { }, img2);
    		this.cancelButton.setBackgroundDrawable(sld);
    		this.cancelButton.requestFocus();
    		this.cancelButton.setPadding(p,p,p,p);
			// A customer terminal that is not in EMV mode gets no Cancel button, so Accept is the
			// only way out besides Back.
			if (!this.isCustomerTerminal || this.isEMVTerminal)
			{
				this.buttonLayout.addView(this.cancelButton);
			}

    		buttonParams = new LinearLayout.LayoutParams(acceptW, h);
    		// In terminal modes, equal side margins centre Accept. For example, viewWide 540 gives
    		// acceptW (540/8)*3 = 201 and margins of 169 each.
    		if (this.isCustomerTerminal || this.isEMVTerminal)
    		{
        		buttonParams.setMargins((this.viewWide - acceptW) / 2, 0, (this.viewWide - acceptW) / 2, 0);
        		buttonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    		}
    		else
    		{
        		buttonParams.setMargins(this.viewWide / 8, 0, this.viewWide / 8, 0);
        		buttonParams.gravity = Gravity.RIGHT | Gravity.TOP;
    		}
    		this.acceptButton = new Button(this.program.getContext());
    		this.acceptButton.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				// An empty SEGMENT means no black pixel was found, so the signature is refused
    				// with a toast. Otherwise, with enhanceSignature the point text is removed,
    				// leaving an empty SEGMENT plus the BITMAPBASE64 image.
    				signatureXml = signatureView.bitmapPointsToXML();
    				String segment = Utility.getElement("SEGMENT", signatureXml);
    				if (segment.isEmpty())
    				{
    					Toast.makeText(program.getContext(), "Signature must not be Blank", Toast.LENGTH_LONG).show(); 
    				}
    				else
    				{
    					if (enhanceSignature)
    					{
    						signatureXml = signatureXml.replace(segment, "");
    					}
    					exitScreen(false);
    				}
    			}
    		});

    		this.acceptButton.setLayoutParams(buttonParams);
    		this.acceptButton.setTextSize((int)size);
    		this.acceptButton.setTextColor(this.textColor);
    		this.acceptButton.setTypeface(typeface);
    		// StateListDrawable uses the first matching state set, so the pressed image wins while
    		// pressed and the enabled entry covers an enabled button that is not pressed.
    		StateListDrawable acceptSld = new StateListDrawable();
    		acceptSld.addState(new int[] { android.R.attr.state_pressed }, img3);
    		acceptSld.addState(new int[] { android.R.attr.state_focused }, img);
    		acceptSld.addState(new int[] { android.R.attr.state_enabled }, img);
    		acceptSld.addState(new int[] { -android.R.attr.state_checkable }, img3);
    		acceptSld.addState(new int[] { }, img);
    		this.acceptButton.setBackgroundDrawable(acceptSld);
    		this.acceptButton.requestFocus();
    		this.acceptButton.setPadding(p,p,p,p);
    		this.acceptButton.setEnabled(true);
			this.buttonLayout.addView(this.acceptButton);
			
			// now add all the sub-divisions of the overall window
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.column, this.row);
			layoutParams.setMargins(0, 0, 0, 5);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			// The signature area is 9/10 column by three rows and the button row is one row, each
			// with a half-row top margin; together with the title they fill the six-row grid.
			layoutParams = new LinearLayout.LayoutParams((this.column / 10)*9, this.row*3);
			layoutParams.setMargins(0, this.row/2, 0, 0);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			main.addView(this.signatureLayout, layoutParams); 

			layoutParams = new LinearLayout.LayoutParams(this.column, this.row);
			layoutParams.setMargins(0, this.row/2, 0, 0);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			main.addView(this.buttonLayout, layoutParams); 
		}
	}
    
	/**
	 * Drawing surface for the signature: touch events build a smoothed Path over an off-screen
	 * bitmap, and the rendered pixels are later turned into points or a PNG.
	 */
	public class SignatureView extends View 
	{
		/**
		 * Black round-capped strokes of 3 pixels are drawn with the paint set up in initialize.
		 */
		private static final float STROKE_WIDTH = 3f;
		/**
		 * Moves of less than 4 pixels on both axes from the last point are not added to the path,
		 * which smooths jitter.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		/**
		 * Recreated by onSizeChanged and clear; onDraw paints it underneath the live path.
		 */
		Bitmap signatureBitmap;
		private Paint bitmapPaint;
		private Path dPath;
		private Paint paint;
		Canvas captureCanvas;
		/**
		 * The control point for the next quadratic segment.
		 */
		private float lastX;
		private float lastY;

		/**
		 * The touch-down position, used by add_stroke to recognise a tap.
		 */
		private float endX;
		private float endY;
		
		/**
		 * While this is set, onTouchEvent ignores touches.
		 */
		boolean isClearing = false;
		/**
		 * While drawing it gets one Vector of raw x,y floats per stroke; getBitmapPoints replaces
		 * it with Point objects taken from pixels, and only those are written to XML.
		 */
		Vector signaturePoints;
		private Vector signatureSegment;

		/**
		 * SignatureView
		 * @param context The context in which this signature is being captured
		 */
		public SignatureView(Context context) 
		{
			super(context);
		}
		
		/**
		 * Initialize
		 * Initialize the signature canvas.
		 */
		public void initialize()
		{
			// Must run before any touch or draw, since the path, paints and vectors are null until
			// then. Anti-aliasing is off so stroke edges do not blend into grey pixels that the
			// exact Color.BLACK tests would skip.
			this.dPath = new Path();

			this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
			this.bitmapPaint.setAntiAlias(false);

			this.paint = new Paint();
			this.paint.setAntiAlias(false);
			this.paint.setDither(true);
			this.paint.setColor(Color.BLACK);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeWidth(STROKE_WIDTH);

			this.signatureSegment = new Vector();
			this.signaturePoints = new Vector();
			this.setBackgroundColor(Color.TRANSPARENT);
		}

		/**
		 * clear
		 * Clear the signature canvas
		 */
		public void clear() 
		{
			// Does nothing until onSizeChanged has created captureCanvas. Otherwise it replaces
			// the bitmap at the current size, empties the path and both vectors, and redraws.
			if (this.captureCanvas != null)
			{
				this.isClearing = true;
				signatureBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
				captureCanvas = new Canvas(signatureBitmap);
				this.signaturePoints = new Vector();
				this.signatureSegment = new Vector();

				dPath = new Path();
				invalidate();	
				this.isClearing = false;
			}
		}
		
		/**
		 * bitmapPointsToXML
		 * Build XML describing the signature
		 * 
		 * @return XML describing the signature
		 */
		public String bitmapPointsToXML()
		{
			// The output looks like
			// "<SIGNATURE><DIMENSIONS><WIDTH>486</WIDTH><HEIGHT>300</HEIGHT></DIMENSIONS><SEGMENT>10,12,10,13,</SEGMENT></SIGNATURE>".
			// The dimensions are those of the full-size bitmap, while the points come from the
			// one-third copy, and each pair ends with a comma.
			this.getBitmapPoints();
			
			String xml = "<SIGNATURE>";
			xml += "<DIMENSIONS><WIDTH>";
			xml += this.signatureBitmap.getWidth();
			xml += "</WIDTH><HEIGHT>";
			xml += this.signatureBitmap.getHeight();
			xml += "</HEIGHT></DIMENSIONS>";
			xml += "<SEGMENT>";
			for (int i = 0; i < this.signaturePoints.size(); i++)
			{
				Point pt = (Point)this.signaturePoints.get(i);
				int x = pt.GetIntX();
				int y = pt.GetIntY();
				xml += x + ",";
				xml += y + ",";
			}
			xml += "</SEGMENT>";
			if (enhanceSignature)
			{
				xml += bitmapBase64ToXML();
			}
			xml += "</SIGNATURE>";

			return xml;
		}
		
		/**
		 * getPointsFromXML
		 * Translate the XML describing the signature into a vector of points
		 * 
		 * @param xml XML describing the signature
		 * @return Vector of points
		 */
		public Vector getPointsFromXML(String xml)
		{
			// String.split drops trailing empty strings, so "10,12,10,13," yields two points. An
			// unpaired final value is skipped, and an empty segment gives an empty vector.
			Vector points = new Vector();
			String segment = Utility.getElement("SEGMENT", xml);
			String pointValues[] = segment.split(",");
            float x = (float)0.00;
            float y = (float)0.00;
            for (int i = 0; i < pointValues.length - 1; i=i+2)
            {
                x = Float.parseFloat(pointValues[i]);
                y = Float.parseFloat(pointValues[i+1]);
                points.add(new Point(x, y));
            }
			return points;
		}

		/**
		 * getBitmapPoints
		 * Translate the drawn signature into the vector of black points
		 * of a one-third scaled copy
		 */
		public void getBitmapPoints()
		{
			// The view is rendered through its drawing cache, which includes onDraw's bitmap and
			// path; the copy is taken before the cache is disabled.
			setDrawingCacheEnabled(true);

			// Without it the view will have a dimension of 0,0 and the bitmap will be null          
			this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0 /* any */, MeasureSpec.UNSPECIFIED)); 
			this.layout(0, 0, this.getWidth(), this.getHeight());

			this.buildDrawingCache(true);
			// this line creates a duplicate
			Bitmap signatureBitmap = Bitmap.createBitmap( this.getDrawingCache());
			setDrawingCacheEnabled(false);
			
			this.signaturePoints = new Vector();
			int width = signatureBitmap.getWidth();
			int height = signatureBitmap.getHeight();
			// The copy is scaled to one third without filtering. For example, 486x300 becomes
			// 162x100, and pixels are collected column by column, with x in the outer loop.
			signatureBitmap = Bitmap.createScaledBitmap(signatureBitmap, width/3, height/3, false);
			width = signatureBitmap.getWidth();
			height = signatureBitmap.getHeight();
			for (int x = 0; x < width; x++)
			{
				for (int y = 0; y < height; y++)
				{
					if (signatureBitmap.getPixel(x, y) == Color.BLACK)
					{
						this.signaturePoints.add(new Point(x, y));			
					}
				}
			}
		}
		
		/**
		 * signatureFromBitmapPoints
		 * Build a signature using Bitmap Points
		 * 
		 * @param points A vector of points describing the signature to be built
		 */
		public void signatureFromBitmapPoints(Vector points)
		{
			// Works as the inverse of getBitmapPoints: each point is set black on a one-third
			// bitmap, which is then scaled up without filtering, so each point becomes roughly a
			// 3x3 block. Points must lie inside the one-third bounds, because setPixel throws
			// otherwise.
			int width = this.getWidth();
			int height = this.getHeight();
			Bitmap bmp = Bitmap.createBitmap(this.getWidth()/3, this.getHeight()/3, Bitmap.Config.ARGB_8888);
			for (int r = 0; r < points.size(); r++)
			{
				Point pt = (Point)points.get(r);
				int x = pt.GetIntX();
				int y = pt.GetIntY();
				bmp.setPixel(x, y, Color.BLACK);			
			}
			this.signatureBitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
			this.captureCanvas = new Canvas(this.signatureBitmap);

			this.invalidate();
		}
		
		public String bitmapBase64ToXML()
		{
			// Works at full resolution: every exactly black pixel is kept and every other pixel
			// becomes transparent, so the PNG holds only ink.
			setDrawingCacheEnabled(true);

			// Without it the view will have a dimension of 0,0 and the bitmap will be null          
			this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0 /* any */, MeasureSpec.UNSPECIFIED)); 
			this.layout(0, 0, this.getWidth(), this.getHeight());

			this.buildDrawingCache(true);
			// this line creates a duplicate
			Bitmap bitmap = Bitmap.createBitmap( this.getDrawingCache());
			setDrawingCacheEnabled(false);
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bmp.setHasAlpha(true);
			for (int w = 0; w < width; w++)
			{
				for (int h = 0; h < height; h++)
				{
					if (bitmap.getPixel(w,  h) == Color.BLACK)
					{
			            bmp.setPixel(w, h, Color.BLACK);
					}
					else
					{
		            	bmp.setPixel(w, h, Color.TRANSPARENT);
					}
				}
			}
			String xml = "<BITMAPBASE64>";
			xml += this.getBase64String(bmp);
			xml += "</BITMAPBASE64>";
			
			return xml;
		}
		
		/**
		 * getBase64String
		 * Get the base64 String Format of the provided Bitmap
		 *
		 * @param bitmap the image to convert to bitmap
		 * @return the String Base64 version of the bitmap
		 */
		private String getBase64String(Bitmap bitmap)
		{
			// PNG is lossless, so the quality value of 100 has no effect. URL_SAFE uses "-" and
			// "_" instead of "+" and "/", and it keeps Base64's default line breaks.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
			byte[]byteArray = byteArrayOutputStream .toByteArray();
			return Base64.encodeToString(byteArray, Base64.URL_SAFE);
		}
		
		/**
		* onSizeChanged
		*/
		@Override
		protected void onSizeChanged(int width, int height, int oldw, int oldh)
		{
			super.onSizeChanged(width, height, oldw, oldh);
			// Any earlier ink in the bitmap is discarded; this also creates the captureCanvas that
			// clear checks for.
			signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			captureCanvas = new Canvas(signatureBitmap);
		}

		/**
		* onDraw
		*/
		@Override
		protected void onDraw(Canvas canvas)
		{
			// The bitmap is painted first and the in-progress path on top of it.
			canvas.drawColor(0xAAAAAA);
			canvas.drawBitmap(this.signatureBitmap, 0, 0, this.bitmapPaint);
			canvas.drawPath(dPath,  paint);
		}

		/**
		* addPoint
		* Add a point to the signatureSegment vector
		* 
		* @param x The x position of the point
		* @param y The y position of the point
		*/
		private void addPoint(float x, float y)
		{
			// Stores x then y as boxed Floats, so a segment is a flat list of pairs.
			this.signatureSegment.add(x);
			this.signatureSegment.add(y);
		}

		/**
		* touch_start
		* Start a new path at the starting position of the touch event
		* 
		* @param x The offset of the starting touch event
		* @param y The offset of the starting touch event
		*/
		private void touch_start(float x, float y)
		{
			// Setting endX and endY to the start position lets add_stroke detect a touch that
			// never moves.
			dPath.moveTo(x, y);
			this.lastX = x;
			this.lastY = y;
			this.endX = x;
			this.endY = y;
		}
		
		/**
		* touch_up
		* Called when a touch event stops
		*
		* @param x Offset of where the touch event stopped
		* @param y Offset of where the touch event stopped
		* @param event The motion event
		*/
		private void touch_up(float x, float y, MotionEvent event)
		{
			// Batched positions are replayed before the final one. The finished segment becomes
			// one element of signaturePoints, and a new segment is started.
			int hs = event.getHistorySize();
			for (int i = 0; i < hs; i++)
			{
				float historicalX = event.getHistoricalX(i);
				float historicalY = event.getHistoricalY(i);
				add_stroke(historicalX, historicalY);
			}
			add_stroke(x, y);
			addPoint(x, y);

			this.signaturePoints.add(this.signatureSegment);
			this.signatureSegment = new Vector();
		}

		/**
		 * add_stroke
		 * Adds a point to the drawn path
		 * 
		 * @param x The offset of the added touch event
		 * @param y The offset of the added touch event
		 */
		private void add_stroke(float x, float y)
		{
			// Any later sample exactly at the touch-down position also takes this branch. For
			// example, a tap at (50,60) draws a line to (52,60).
			if (this.endX == x &&
			    this.endY == y)
			{
				// The user tapped the screen without moving. Android needs
				// a path for this to be drawn so we add a short line to the
				// path so that the tap leaves a dot.
 				this.lastX = x + 2;
				this.lastY = y;
				this.dPath.lineTo(this.lastX, this.lastY);
				return;
			}

			// The last point is used as the control and the midpoint as the end. For example, last
			// (10,10) and new (20,14) produce quadTo(10,10,15,12). A move of (2,3) is ignored and
			// last stays put, so small moves accumulate until they reach the tolerance.
			float dx = Math.abs(x - this.lastX);
			float dy = Math.abs(y - this.lastY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
			{
				this.dPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
				this.lastX = x;
				this.lastY = y;
			}
		}
		
		/**
		 * touch_move
		 * Called when the mouse is touching the screen
		 * @param x The offset at which mouse activity occurred
		 * @param y The offset at which mouse activity occurred
		 * @param event The motion event
		 */
		private void touch_move(float x, float y, MotionEvent event)
		{
			// When the hardware hits its rate limit of motion events
			// it will start condensing the coordinates into the value
			// is generates and stores points in the history. We need
			// to go through this history and draw so we don't lose 
			// a lot of points on quick moves around the screen.
			int hs = event.getHistorySize();
			for (int i = 0; i < hs; i++)
			{
				float historicalX = event.getHistoricalX(i);
				float historicalY = event.getHistoricalY(i);
				add_stroke(historicalX, historicalY);
			}
			add_stroke(x, y);
			// Only the latest sample goes into the segment; historical positions are drawn but not
			// recorded.
			addPoint(x, y);
		}
		
		/**
		* onTouchEvent
		*/
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Touches during clear are consumed and dropped.
			if (this.isClearing)
			{
				return true;
			}
			
			float x = event.getX();
			float y = event.getY();

			// The clear corner is the right 1/8 of the width in portrait or 1/15 in landscape, and
			// the bottom fifth of the height offset by the view's top. For example, width 486 in
			// portrait gives rightSide 426.
			int c = 8;
			if (!portrait)
			{
				c = 15;
			}
			// a touch in the bottom right corner clears the signature
			int rightSide = (this.getWidth()-(this.getWidth()/c));
    		int bottom = this.getTop() + (this.getHeight() - (this.getHeight() / 5));
    		if (x >= rightSide && y >= bottom)
    		{
    			this.clear();
    			return true;
    		}
			
		    // ACTION_DOWN returns before the redraw, since touch_start has already set the last
		    // point. UP and MOVE fall through to redraw and reset lastX/lastY to the raw position.
		    // Any other action returns false.
		    switch (event.getActionMasked())
		    {
		    case MotionEvent.ACTION_DOWN:
		    	touch_start(x, y);
		        return true;

		    case MotionEvent.ACTION_UP:
		    	touch_up(x, y, event);
		        break;

		    case MotionEvent.ACTION_MOVE:
		    	touch_move(x, y, event);
		        break;

		    default:
		    	return false;
		    }

		    invalidate();
		    this.lastX = x;
		    this.lastY = y;

			return true;
		}
	}
	
    /**
     * Holds float coordinates; GetIntX and GetIntY truncate toward zero, so 12.9 becomes 12.
     */
    public class Point 
    {
        float x, y;

       	// used for points read from the signature bitmap
        public Point(int x, int y) 
        {
            this.x = x;
            this.y = y;
        }
        
       	// used for points parsed from the signature XML
        public Point(float x, float y) 
        {
            this.x = x;
            this.y = y;
        }
       
        public int GetIntX()
        {
            return (int)this.x;
        }
        
        public int GetIntY()
        {
            return (int)this.y;
        }
    }
}
