/*
 * Shows a point-of-sale total panel as an overlay on the activity. The panel shows either the cash
 * to take, order total, SNAP total and discount for the current order, or the change due.
 * initialize reads placement, font and display options from a string table, turns percentage
 * placement into pixels against the screen size, attaches the outer frame to the activity and
 * draws the order view. showCurrentOrder and showChange each empty the inner layout, build a fresh
 * table view from the outer fields, swap the background drawable and re-add the layout at the
 * computed position. Both depend on main and layout, so initialize must run first. setCurrentOrder
 * only stores the order until the next redraw.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class DisplayTotalView implements DisplayTotalViewBase {
	AccuPOSCore program = null;
	/**
	 * Outer frame added to the activity once in initialize; it holds only the inner layout, which
	 * is detached and re-added on every redraw.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	Order currentOrder = null; 
	/**
	 * Placement as percentages of the screen, read from the Top, Left, Width and Height arguments.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset derived from the percentage fields; every redraw uses them for the
	 * layout's frame parameters.
	 */
	int viewWide = 0;
	int viewHigh = 0; 
	int viewTop = 0;
	int viewLeft = 0; 
	/**
	 * Passed to TextView.setTextSize, so it is read in scaled pixels; defaults to 30 when FontSize
	 * is absent or unparsable.
	 */
	int textSize; 
	float smallTextSize; 
	Typeface typeface = null;
	boolean portrait = true;
	
	/**
	 * Amount shown by ChangeView, which reads this field in its constructor.
	 */
	double change = 0.0;
	/**
	 * Set only when the matching argument is "True" in any letter case; with neither total flag
	 * set, the cash-due line is shown.
	 */
	boolean showTotal = false;
	boolean showAmountDue = false;
	boolean showDiscount = false;
	
	
	public DisplayTotalView(AccuPOSCore program) {
		this.program = program;
	}
	public void setCurrentOrder(Order order) {
		currentOrder = order;
	}
	public void showCurrentOrder() {
		// Local copy so the redraw uses the order held when it started.
		Order currentOrder = this.currentOrder;
		if (program == null) return;
		if (layout != null) layout.removeAllViews();
		int count = currentOrder == null || currentOrder.lineItems == null ? 0 : currentOrder.lineItems.size();
		if (change > -.001 || change < .001) {
			change = 0.0;
			// TotalView reads currentOrder, the flags, typeface and sizes from this instance while
			// it is constructed, so those must be set before this call.
			TotalView container = new TotalView(program.getContext());
			LinearLayout.LayoutParams containerParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
			containerParms.setMargins(0, 0, 0, 0);
			containerParms.gravity = Gravity.CENTER;
			// Returning true consumes long presses, so they go no further than this listener.
			container.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return true;
				}
			});
			layout.addView(container, containerParms);
		}
		main.removeAllViews();
	    // The "takecash" drawable replaces any BackgroundColor applied in initialize.
	    int bgId = program.getActivity().getResources().getIdentifier("takecash", "drawable", program.getActivity().getPackageName());
        layout.setBackgroundResource(bgId);
		layout.requestLayout();
        // The layout is positioned inside the full-screen frame by its top and left margins at the
        // precomputed pixel size.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWide, viewHigh);
		parms.setMargins(viewLeft, viewTop, 0, 0);
		parms.gravity = Gravity.TOP;
		main.addView(layout,parms);
	}
	public void initialize(Hashtable aArgs) {
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
	    int bgId = program.getActivity().getResources().getIdentifier("takecash", "drawable", program.getActivity().getPackageName());
        layout.setBackgroundResource(bgId);
        if (aArgs != null) {
        	String val = (String)aArgs.get("Top");
        	if (val != null && val.length() > 0) top = Integer.parseInt(val);
        	val = (String)aArgs.get("Left");
        	if (val != null && val.length() > 0) left = Integer.parseInt(val);
        	val = (String)aArgs.get("Width");
        	if (val != null && val.length() > 0) width = Integer.parseInt(val);
        	val = (String)aArgs.get("Height");
        	if (val != null && val.length() > 0) height = Integer.parseInt(val);
        	val = (String)aArgs.get("Orientation");
        	// Any value other than "Landscape", in any case, keeps portrait layout, which changes
        	// the screen size used below.
        	if (val.compareToIgnoreCase("Landscape") == 0) portrait = false;
        	val = (String)aArgs.get("BackgroundColor");
        	if (val != null && val.length() > 0) {
	        	try {
	        		// An unparsable color falls back to transparent instead of failing
	        		// initialization.
	        		layout.setBackgroundColor(Color.parseColor(val));
	        	} catch (Exception e) {
	        		layout.setBackgroundColor(Color.TRANSPARENT);
	        	}
        	}
    	    program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); 
        	String face = (String)aArgs.get("FontName");
        	// Underscores become spaces; with no FontName the built-in "android:arial" is used.
        	if (face != null && face.length() > 0) face = face.replaceAll("_", " "); else face = "android:arial";
    		// A missing FontStyle means "Plain", which maps to NORMAL like any unrecognised style.
    		String style = (val = (String)aArgs.get("FontStyle")) == null ? "Plain" : (String)aArgs.get("FontStyle");
    		int iStyle = style.compareToIgnoreCase("BOLD") == 0 ? Typeface.BOLD : Typeface.NORMAL;
    		if (style.compareToIgnoreCase("ITALIC") == 0) iStyle = Typeface.ITALIC;
    		if (style.compareToIgnoreCase("BOLDITALIC") == 0) iStyle = Typeface.BOLD_ITALIC;
        	// The "android:" prefix is 8 characters, so "android:arial" yields the system family
        	// "arial".
        	if (face.toLowerCase().contains("android:")) typeface = Typeface.create(face.substring(8), iStyle);
        	else {
        		// Other faces are loaded from assets as a lowercased .ttf name, so "My_Font"
        		// becomes "my font.ttf"; on failure a toast is shown and typeface stays null.
        		String fontname = (face + ".ttf");
        		try {
        			typeface = Typeface.createFromAsset(program.getAssets(), fontname.toLowerCase());  
        		} catch (Exception e) {
        			Toast.makeText(program.getContext(), "Font "+fontname+" doesn't exist for this app", Toast.LENGTH_LONG).show();
        		}
        	}
			textSize = 30;
        	val = (String)aArgs.get("FontSize");
    		if (val != null) {try {if (val.length() > 0) textSize = Integer.parseInt(val);} catch (Exception e) {textSize = 30;}}
			smallTextSize = 12;
        	val = (String)aArgs.get("FontSmallSize");
    		if (val != null) {try {if (val.length() > 0) smallTextSize = Integer.parseInt(val);} catch (Exception e) {smallTextSize = 12;}}
    		val = (String)aArgs.get("Total");
    		if (val != null && val.equalsIgnoreCase("True")) showTotal = true;
    		val = (String)aArgs.get("Due");
    		if (val != null && val.equalsIgnoreCase("True")) showAmountDue = true;
    		val = (String)aArgs.get("Discount");
    		if (val != null && val.equalsIgnoreCase("True")) showDiscount = true;
        }
		Point point = program.getDeviceScreenSize(portrait, false);
		int actualWidth = point.x;
		int actualHeight = point.y;
		// Adjust Width and Height as Percentages
		int originWidth = (int)Math.round(actualWidth * width / 100);
		int originHeight = (int)Math.round(actualHeight * height / 100);
		// Integer division drops the fraction before Math.round: a 1080-pixel width at 33 percent
		// gives 35640 / 100 = 356.
		viewWide = (int)Math.round(actualWidth * width / 100);
		viewHigh = (int)Math.round(actualHeight * height / 100);
		viewTop = (int)Math.round(actualHeight * top / 100);
		viewLeft = (int)Math.round(actualWidth * left / 100);
		showCurrentOrder();
	}
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}
	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}
	public void showChange(double change) {
		if (program == null) return;
		if (layout != null) layout.removeAllViews();
		// Must be stored before ChangeView is built, because its constructor formats this field.
		this.change = change;
		ChangeView container = new ChangeView(program.getContext());
		LinearLayout.LayoutParams containerParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT); 
		containerParms.setMargins(15, 0, 15, 0);
		container.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		layout.addView(container, containerParms);
		main.removeAllViews();
	    int bgId = program.getActivity().getResources().getIdentifier("lightbutton", "drawable", program.getActivity().getPackageName());
        layout.setBackgroundResource(bgId);
		layout.requestLayout();
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWide, viewHigh);
		parms.setMargins(viewLeft, viewTop, 0, 0);
		parms.gravity = Gravity.TOP;
		main.addView(layout,parms);
	}
	/**
	 * Starts from the view's current size in pixels and lowers it one unit at a time until the
	 * measured text fits; text measuring 460 at size 40 against a width of 400 ends near 34.
	 */
	public float scaleTextSize(TextView textView, String text, float width) {
		Paint textPaint = new Paint();
		Rect bounds = new Rect();
		textPaint.setTypeface(textView.getTypeface());
	    float textSize = textView.getTextSize();
	    textPaint.setTextSize(textSize);
	    textPaint.getTextBounds(text, 0, text.length(), bounds);
	    while (bounds.width() > width) {
	        textPaint.setTextSize(--textSize);
	        textPaint.getTextBounds(text, 0, text.length(), bounds);
	    }
	    return textSize;
	}
	class ChangeView extends TableLayout {
		DecimalFormat decimal = null;
		public ChangeView(Context context) {
			super(context);
			new DecimalFormatSymbols();
			// With a literal of "$", the pattern is "$ ####0.00;$ -####0.00", so 12.5 prints "$
			// 12.50" and -3 prints "$ -3.00".
			String format = String.format("%s%s%s%s",
					program.getLiteral("$") + " ",
					"####0.00;",
					program.getLiteral("$")+ " ",
					"-####0.00");
			decimal = new DecimalFormat(format);
			TableRow row = new TableRow(context);
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setTextSize(textSize);
			text.setGravity(Gravity.CENTER);
			text.setText(program.getLiteral("Change:") + " " + decimal.format(change));
			TableRow.LayoutParams rowParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			rowParms.gravity = Gravity.CENTER;
			rowParms.weight = 1;
			rowParms.setMargins(5, 0, 5, 0);
			row.addView(text, rowParms);
			LayoutParams parms = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			parms.gravity = Gravity.BOTTOM;
			parms.weight = 1;
			addView(row, parms);
		}
	}
	class TotalView extends TableLayout {
		DecimalFormat decimal = null;
		public TotalView(Context context)
		{
			super(context);
		      new DecimalFormatSymbols();
		      String format = String.format("%s%s%s%s",
		    		  program.getLiteral("$") + " ",
		              "####0.00;",
		              program.getLiteral("$")+ " ",
		              "-####0.00");
		      decimal = new DecimalFormat(format);
		      DecimalFormat intFormat = new DecimalFormat("##0.0");
		      
			TableRow amountDue = new TableRow(context);
			// Tapping anywhere in the totals row ends the busy state and then starts a cash
			// tender.
			amountDue.setOnClickListener(new OnClickListener() {
				public void onClick (View v) {
					program.killBusy();
					program.tenderCash();
				}
			});
			TextView prompt = new TextView(context);
			prompt.setTypeface(typeface);
			prompt.setTextColor(Color.DKGRAY);
			prompt.setTextSize(textSize);
			prompt.setGravity(Gravity.CENTER);
			TextView amtText = new TextView(context);
			amtText.setTypeface(typeface);
			amtText.setTextSize(textSize);
			amtText.setGravity(Gravity.CENTER);
			amtText.setTextColor(Color.DKGRAY);
			// Labels in amtText and values in amount are built as parallel newline-separated
			// lists, so each label lines up with its value.
			TextView amount = new TextView(context);
			amount.setTypeface(typeface);
			amount.setTextColor(Color.BLACK);
			amount.setTextSize(textSize);
			amount.setGravity(Gravity.CENTER);
			if (currentOrder != null) { // if there is no order to total, just show the default
				double snapTender = currentOrder.snapTaxable + currentOrder.snapNontaxable - currentOrder.snapTendered;
				// The cash line shows when showAmountDue is set or neither flag is set. Its value
				// is the order total minus tenders already taken, so a total of 50 with 20
				// tendered shows 30.00.
				String takecash = showAmountDue || !showAmountDue && !showTotal ? program.getLiteral("Take Cash") : "";
				amtText.setText(takecash);
				String amountText = showAmountDue || !showAmountDue && !showTotal ? decimal.format(currentOrder.total - program.getTenderTotal()) : "";  
				amount.setText(amountText);
				if (showTotal) {
					// Order Total is appended below the cash line or, if the cash line is empty,
					// becomes the only line.
					takecash = !takecash.isEmpty() ? takecash + "\n" : takecash;
					takecash = takecash + program.getLiteral("Order Total");
					amtText.setText(takecash);
					amountText = !amountText.isEmpty() ? amountText + "\n" : amountText;
					amountText = amountText + decimal.format(currentOrder.total);
					amount.setText(amountText);
					amountDue.setEnabled(true);
				}
			// SNAP total is eligible amounts minus SNAP tendered: 10 taxable plus 5 nontaxable
			// minus 4 tendered shows 11.00. It is added only when an EBT tender exists and the
			// result is not near zero.
			if (program.getEbtCardTender() != null && (snapTender < -.0001 || snapTender > .001)) {  
				String snapText = !takecash.isEmpty() ? takecash + "\n" : takecash;
				snapText = snapText + program.getLiteral("Snap Total");
				amtText.setText(snapText);
				amountText = !amountText.isEmpty() ? amountText + "\n" : amountText;
				amountText = amountText + decimal.format(snapTender);						
				amount.setText(amountText);
				amountDue.setEnabled(true);
			}
			} else {
				amtText.setText(program.getLiteral("Take Cash"));
				amount.setText(decimal.format(0));
			}
			TableRow.LayoutParams rowParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			rowParms.weight = 1;
			rowParms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			rowParms.setMargins(5, 0, 0, 0);
			float fontsize = textSize;
			if (showDiscount && currentOrder != null && 
					(currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001)) {
				// discountPercent is a fraction, so 0.15 prints as "15.0" with the "##0.0" format.
				double percent = currentOrder.discountPercent * 100;
				String discount = program.getLiteral("Discount") + "\n(" + intFormat.format(percent) + "%) " + 
						decimal.format(currentOrder.discountAmount);
				prompt.setText(discount);
				// Sizing uses a sample of the widest expected line, measured against 80 percent of
				// the view width; the resulting size is also applied to the label and amount
				// columns below, so all three match.
				discount = "(00.0%)" + decimal.format(currentOrder.discountAmount) + 
						program.getLiteral("Order Total") + decimal.format(currentOrder.total);
				fontsize = scaleTextSize(prompt, discount, viewWide * 0.8F);
				prompt.setTextSize(fontsize);
				amountDue.addView(prompt, rowParms);
			}
			rowParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			rowParms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			rowParms.weight = 1;
			rowParms.setMargins(5, 0, 5, 0);
			amtText.setTextSize(fontsize);
			amountDue.addView(amtText, rowParms);
			rowParms = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
			rowParms.weight = 1;
			rowParms.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			rowParms.setMargins(0, 0, 5, 0);
			amount.setTextSize(fontsize);
			amountDue.addView(amount, rowParms);
			// Each column has weight 1 and the full view height, so the columns share the row
			// width equally.
			LayoutParams parms = new LayoutParams(LayoutParams.FILL_PARENT, viewHigh);
			parms.gravity = Gravity.CENTER;
			parms.weight = 1;
			addView(amountDue, parms);
		}
	}
	/**
	 * Always reports zero, whatever the laid-out size.
	 */
	public int getHeight() {
		return 0;
	}
}
