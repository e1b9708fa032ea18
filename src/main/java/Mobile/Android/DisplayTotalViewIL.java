/*
 * Builds an on-screen customer panel that shows the amount due and order total for the current
 * order, or the change after payment. initialize reads display properties (screen-percentage
 * geometry, font, colour and which amounts to show), attaches a FrameLayout to the activity and
 * draws the first panel. showCurrentOrder fills the inner LinearLayout with a TotalView;
 * showChange replaces that content with a ChangeView. Both inner views read the sizes, typeface,
 * flags and change amount stored in this object's fields. initialize must run before
 * showCurrentOrder, showChange, bringToFront or hide, because main and layout stay null until it
 * does.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class DisplayTotalViewIL implements DisplayTotalViewBase
{
    /**
     * main is the frame added to the activity; layout is placed inside it and holds the current
     * TotalView or ChangeView.
     */
    FrameLayout main = null;
    LinearLayout layout = null;
    Order currentOrder = null;
    AccuPOSCore program;
    /**
     * top, left, width and height are percentages of the device screen; the view fields below hold
     * the pixel values derived from them in initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    Typeface typeface = null;
    int textSize;
    float smallTextSize;
    boolean portrait = true;
    /**
     * Change to show; showChange sets it before building a ChangeView, which reads it.
     */
    double change = 0;
    boolean showTotal = false;
    boolean showAmountDue = false;
    boolean showDiscount = false;
    public DisplayTotalViewIL(AccuPOSCore currentApp)
    {
        program = currentApp;
    }
    public void setCurrentOrder(Order order)
    {
        currentOrder = order;
    }
    
    public void showCurrentOrder()
    {
        if(program == null)
        	return;
        // Later steps use layout and main without checks, so initialize must already have run.
        if(layout != null)
        	layout.removeAllViews();
        
        if (currentOrder != null && currentOrder.lineItems != null)
		{
			currentOrder.lineItems.size();
			// The total is rebuilt from subtotal plus tax whenever the order has a line-item list,
			// before TotalView formats it.
			currentOrder.total = currentOrder.subTotal + currentOrder.totalTax;
		}
        if(change > -0.001 || change < 0.001)
        {
        	// Clears any change amount left from an earlier showChange.
        	change = 0;
        
	        TotalView cv = new TotalView(program.getContext());
	        LinearLayout.LayoutParams cllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        cllp.setMargins(0,0,0,0);
	        cllp.gravity = Gravity.CENTER;
	        // Consuming the long press with true means no further long-click handling runs for
	        // this view.
	        cv.setOnLongClickListener(new OnLongClickListener()
	        {
	            public boolean onLongClick(View v)
	            {
	                return true;
	            }
	        });
	        layout.addView(cv,cllp);
        }
        main.removeAllViews();
		// The drawable is looked up by name at runtime; this restores the "takecash" background
		// after showChange has set "lightbutton".
		int resID = program.getActivity().getResources().getIdentifier("takecash", "drawable", program.getActivity().getPackageName());
		layout.setBackgroundResource(resID);
		layout.requestLayout();
        // Places the panel at the pixel size and offset computed in initialize.
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(viewWide,viewHigh); 
        lllp.setMargins(viewLeft, viewTop, 0, 0);
        lllp.gravity = Gravity.TOP;
        main.addView(layout,lllp);
    }
    public void initialize(Hashtable dispProps)
    {
    	main = new FrameLayout(program.getContext());
    	layout = new LinearLayout(program.getContext());
    	layout.setOrientation(LinearLayout.VERTICAL); 
		int resID = program.getActivity().getResources().getIdentifier("takecash", "drawable", program.getActivity().getPackageName());
		layout.setBackgroundResource(resID);
		String Cstr;
        
        if (dispProps != null)
        {
        	String Astr;
    		// A non-empty value that is not an integer makes Integer.parseInt throw, and
    		// initialize stops there.
    		Cstr = (String)dispProps.get("Top");
    		if(Cstr != null && Cstr.length() > 0)
    			top = Integer.parseInt(Cstr);
    		Cstr = (String)dispProps.get("Left");
    		if(Cstr != null && Cstr.length() > 0)
    			left = Integer.parseInt(Cstr);
    		Cstr = (String)dispProps.get("Width");
    		if(Cstr != null && Cstr.length() > 0)
    			width = Integer.parseInt(Cstr);
    		Cstr = (String)dispProps.get("Height");
    		if(Cstr != null && Cstr.length() > 0)
    			height = Integer.parseInt(Cstr);
                       
        	Astr = (String)dispProps.get("Orientation");
        	// Only "Landscape" in any letter case switches orientation; any other value leaves
        	// portrait on.
        	if(Astr != null && Astr.compareToIgnoreCase("Landscape") == 0)
        		portrait = false;

        	// A valid colour replaces the drawable background; Color.parseColor throws on an
        	// unknown string, and the panel background then becomes transparent.
        	Cstr = (String)dispProps.get("BackgroundColor");
        	if(Cstr != null && Cstr.length() > 0)
        	{
        		try
        		{
        			int pcolor = Color.parseColor(Cstr);
        			layout.setBackgroundColor(pcolor);
        		} 
        		catch(Exception e)
        		{
        			layout.setBackgroundColor(Color.TRANSPARENT);	
        		}
        	}
            FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    		// The frame is added to the activity only here, so with null properties it is never
    		// attached.
    		program.getActivity().addContentView(main,alp); 
    		
    		// The font name defaults to "android:arial"; underscores in a given name become
    		// spaces.
    		Astr = (String)dispProps.get("FontName");
    		if(Astr == null || Astr.length() <= 0)
    			Astr = "android:arial";
    		else
    			Astr = Astr.replaceAll("_", " ");
    		
    		Cstr = (String)dispProps.get("FontStyle");
    		if(Cstr == null)
    			Cstr = "Plain";
    		// The values 0 to 3 match Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC; any other
    		// style string stays plain.
    		int style = 0;
    		if(Cstr.compareToIgnoreCase("BOLD") == 0)
    			style = 1;
    		if(Cstr.compareToIgnoreCase("ITALIC") == 0)
    			style = 2;
    		if(Cstr.compareToIgnoreCase("BOLDITALIC") == 0)
    			style = 3;
    		if(Astr.toLowerCase().contains("android:"))
    		{
    			// substring(8) drops the eight characters of "android:", so "android:arial" asks
    			// for the system family "arial".
    			typeface = Typeface.create(Astr.substring(8), style);
    		}
    		else
    		{
    			// Other names load a lower-cased asset file, so "My Font" becomes "my font.ttf";
    			// if loading fails a toast is shown and typeface stays null.
    			Astr += ".ttf";
    			try
    			{
    				typeface = Typeface.createFromAsset(program.getAssets(), Astr.toLowerCase());
    			}
    			catch(Exception e)
    			{
    				Toast.makeText(program.getContext(), "Font " + Astr + " doesn't exist for this app", Toast.LENGTH_LONG).show();
    			}
    		}
    		// A missing or non-numeric FontSize leaves the default of 30.
    		textSize = 30;
    		Cstr = (String)dispProps.get("FontSize");
    		if(Cstr != null)
    		{
    			try
    			{
	    			if(Cstr.length() > 0)
	    				textSize = Integer.parseInt(Cstr);
    			} 
    			catch(Exception e)
    			{
    				textSize = 30;
    			}
    		}
    		smallTextSize = 12;
    		Cstr = (String)dispProps.get("FontSmallSize");
    		if(Cstr != null)
    		{
    			try
    			{
	    			if(Cstr.length() > 0)
	    				smallTextSize = Integer.parseInt(Cstr);
    			} 
    			catch(Exception e)
    			{
    				smallTextSize = 12;
    			}
    		}
    		// Each flag is turned on only by "True" in any letter case and otherwise keeps its
    		// false default.
    		Cstr = (String)dispProps.get("Total");

    		if( Cstr != null)
            {
                if(Cstr.equalsIgnoreCase("True"))
                	showTotal = true;  	
            }
    		Cstr = (String)dispProps.get("Due");
    		if( Cstr != null)
    		{
                if(Cstr.equalsIgnoreCase("True"))
                	showAmountDue = true; 
    		}
    		Cstr = (String)dispProps.get("Discount");
    		if( Cstr != null)
    		{
                if(Cstr.equalsIgnoreCase("True"))
                	showDiscount = true;
    		}
        }
        Point deviceScreenSize;
 		deviceScreenSize = program.getDeviceScreenSize(portrait,false);
		int wide = deviceScreenSize.x;
		int high = deviceScreenSize.y;
		int fullwide = Math.round(wide * width/100);
		int fullhigh = Math.round(high * height/100);

        // Integer division runs before Math.round, so a 1080-pixel width at 33 percent gives
        // 1080*33/100 = 356.
        viewWide = Math.round(wide * width/100);
        viewHigh = Math.round(high * height/100);
        viewTop = Math.round(high * top/100);
        viewLeft = Math.round(wide * left/100);

        // Draws the first panel as soon as the geometry is known.
        showCurrentOrder();
    }
    public void bringToFront()
    {
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
    }
    public void hide()
    {
        // INVISIBLE hides the frame but keeps its place in the layout.
        main.setVisibility(View.INVISIBLE);
    }
    public int getHeight()
    {
        return 0;
    }

    class TotalView extends TableLayout
    {
    	DecimalFormat decimal = null;

		public TotalView(Context context)
        {
    		super(context);
    		
    		DecimalFormatSymbols sym = new DecimalFormatSymbols();
    		// With a "$" literal the pattern is "$ ####0.00;$ -####0.00", so 12.5 prints "$ 12.50"
    		// and -3 prints "$ -3.00".
    		String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ","####0.00;",program.getLiteral("$") + " ", "-####0.00");
        	
    		decimal = new DecimalFormat(pattern);
    		
			// Percent format with one decimal, so 12.5 prints "12.5".
			DecimalFormat pdec = new DecimalFormat("##0.0");
			
            TableRow row = new TableRow(context);
    				
			// Tapping the row ends any busy state and then starts a cash tender.
			row.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					program.killBusy();
					program.tenderCash();
				}
			});
			
			TextView discount = new TextView(context);
			discount.setTypeface(typeface);
			discount.setTextColor(Color.DKGRAY);
			discount.setTextSize(textSize);
			discount.setGravity(Gravity.CENTER);
			
			TextView takecash = new TextView(context);
			takecash.setTypeface(typeface);
			takecash.setTextSize(textSize);
			takecash.setGravity(Gravity.CENTER);
			takecash.setTextColor(Color.DKGRAY);
			
			TextView amount = new TextView(context);
			amount.setTypeface(typeface);
			amount.setTextColor(Color.BLACK);
			amount.setTextSize(textSize);
			amount.setGravity(Gravity.CENTER);
			
			if(currentOrder != null)
			{
				String TakecashLiteral;
				String AmountLiteral;
				double amtdue;
				// The amount due appears when asked for, and also whenever the total is not shown,
				// so with no flags set the panel shows the amount due; for example, a total of 20
				// with 5 tendered shows "$ 15.00".
				if(showAmountDue || !showTotal)
				{
					TakecashLiteral = program.getLiteral("Take Cash");
					takecash.setText(TakecashLiteral);
					amtdue = currentOrder.total - program.getTenderTotal();
					AmountLiteral = decimal.format(amtdue);
					amount.setText(AmountLiteral);
				}
				else
				{
					TakecashLiteral = "";
					AmountLiteral = "";
				}
				// With the total flag on, the order-total label and amount go on a second line
				// under the due lines, or stand alone if the due lines are empty.
				if(showTotal)
				{	
					if (!TakecashLiteral.isEmpty())
					{	
						String line = TakecashLiteral + "\n" + program.getLiteral("Order Total");
						takecash.setText(line);
					}
					else
						takecash.setText(program.getLiteral("Order Total"));

					if (!AmountLiteral.isEmpty())
					{
						String amountLiteral = AmountLiteral + "\n" + decimal.format(currentOrder.total);
						amount.setText(amountLiteral);
					}
					else
						amount.setText(decimal.format(currentOrder.total));

					row.setEnabled(true);
				}
			}
			else
			{
				takecash.setText(program.getLiteral("Take Cash"));
				amount.setText(decimal.format(0.0));
				row.setEnabled(false);
			}
			
			// Each cell is viewHigh pixels tall, and equal weights share the row width among the
			// cells.
			TableRow.LayoutParams discountlp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			discountlp.weight = 1;
			discountlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			discountlp.setMargins(5, 0, 0, 0);
			float actualsize = textSize;
			// The discount appears only when enabled and its amount differs from zero by more than
			// 0.0001; a discountPercent of 0.125 shows as "(12.5%)".
			if(showDiscount && currentOrder != null && (currentOrder.discountAmount < - 0.0001 || currentOrder.discountAmount > 0.0001))
			{
				String discountLiteral = program.getLiteral("Discount") + "\n(";
				
				double dpercent = currentOrder.discountPercent * 100;
				discountLiteral += pdec.format(dpercent);
				discountLiteral += "%) ";
				discountLiteral += decimal.format(currentOrder.discountAmount);
				discount.setText(discountLiteral);
				// The sample string joins a widest-case percent, the discount, the order-total
				// label and the total; the size that fits it in 80 percent of the panel width is
				// then used for all three cells.
				String scale = "(00.0%)" + decimal.format(currentOrder.discountAmount) + program.getLiteral("Order Total") + decimal.format(currentOrder.total);
				float scalesize = scaleTextSize(discount,scale,viewWide * 0.8f);
				actualsize = scalesize;
				discount.setTextSize(actualsize);

			}
                

			TableRow.LayoutParams amountlp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			amountlp.weight = 1;
			amountlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			amountlp.setMargins(0, 0, 5, 0);
			amount.setTextSize(actualsize);
			// Cells are added amount first, then the take-cash label, then the discount if
			// present.
			row.addView(amount, amountlp);
			
			TableRow.LayoutParams takecashlp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			takecashlp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			takecashlp.weight = 1;
			takecashlp.setMargins(5, 0, 5, 0);
			takecash.setTextSize(actualsize);
			row.addView(takecash, takecashlp);
			
			// The same test as above, so the discount cell is added only when its text was set.
			if(showDiscount && currentOrder != null && (currentOrder.discountAmount < - 0.0001 || currentOrder.discountAmount > 0.0001))
				row.addView(discount, discountlp);
			
			TableLayout.LayoutParams rowlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHigh);
			rowlp.gravity = Gravity.CENTER;
			rowlp.weight = 1;
			
			addView(row,rowlp);
        }
    }
    public void showChange(double changeAmt)
    {
        if(program == null)
        	return;
    	if(layout != null)
        	layout.removeAllViews();
    	// Stored before ChangeView is built, because its constructor formats this field.
    	change = changeAmt;
    	
        ChangeView cv = new ChangeView(program.getContext());
        LinearLayout.LayoutParams cllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cllp.setMargins(15,0,15,0);
        cv.setOnLongClickListener(new OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        layout.addView(cv,cllp);
        
        main.removeAllViews();
		// Uses the "lightbutton" drawable; showCurrentOrder sets "takecash" back.
		int resID = program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
		layout.setBackgroundResource(resID);

		layout.requestLayout();
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(viewWide,viewHigh); 
        lllp.setMargins(viewLeft, viewTop, 0, 0);
        lllp.gravity = Gravity.TOP;
        main.addView(layout,lllp);

    }
    // Shrinks the view's text size until the text fits within the given width
	public float scaleTextSize(TextView view, String text, float width)
	{
		// Measures the text with a Paint using the view's typeface and current size, then lowers
		// the size by one unit at a time until the measured width is at most the limit; text that
		// already fits keeps its size.
		Rect bounds = new Rect();
		Paint myPaint = new Paint();
		myPaint.setTypeface(view.getTypeface());
		float scaleSize = view.getTextSize();
		myPaint.setTextSize(scaleSize);
		myPaint.getTextBounds(text, 0, text.length(), bounds);
		int orgBounds = bounds.width();
		while(orgBounds > width)
		{
			scaleSize -= 1;
			myPaint.setTextSize(scaleSize);
			myPaint.getTextBounds(text, 0, text.length(), bounds);
			orgBounds = bounds.width();
		}
		return scaleSize;
	}
    class ChangeView extends TableLayout
    {
    	DecimalFormat decimal = null;

		public ChangeView(Context context)
        {
    		super(context);
    		
    		DecimalFormatSymbols sym = new DecimalFormatSymbols();
    		String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ","####0.00;",program.getLiteral("$") + " ", "-####0.00");
        	
    		decimal = new DecimalFormat(pattern);
    		
            TableRow row = new TableRow(context);
                    			
			TextView change = new TextView(context);
			change.setTextColor(Color.BLACK);
			change.setTextSize(textSize);
			change.setGravity(Gravity.CENTER);
			// The local TextView named change hides the outer field, so the amount is read through
			// DisplayTotalViewIL.this.
			change.setText(program.getLiteral("Change:") + " " + decimal.format(DisplayTotalViewIL.this.change));

			TableRow.LayoutParams changelp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			changelp.gravity = Gravity.CENTER;
			changelp.weight = 1;
			changelp.setMargins(5, 0, 5, 0);
			row.addView(change, changelp);
			
			TableLayout.LayoutParams rowlp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rowlp.gravity = Gravity.BOTTOM;
			rowlp.weight = 1;
			
			addView(row,rowlp);
        }
    }
}
