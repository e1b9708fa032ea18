/*
 * Builds and refreshes a one-row customer-facing strip with the company name on the left and, on
 * the right, either the order's due and total amounts or a change amount. initialize reads
 * placement, colors, fonts, sizes and display flags from a parameter table. It turns percentage
 * placement into pixels against a screen sized to the configured orientation, attaches a
 * full-window frame to the activity, then calls showCurrentOrder. setCurrentOrder stores the order
 * that showCurrentOrder and the inner TotalView read, while showChange swaps the right-hand view
 * for a ChangeView built from the stored change field. initialize must run first, since it creates
 * the frame and row layout that every other call uses.
 */
package Mobile.Android;

import QuasaLix.Company;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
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

public class CustomerTerminalTotalViewIL implements DisplayTotalViewBase {

    AccuPOSCore program = null;
    FrameLayout main = null;
    LinearLayout layout = null;
    Order currentOrder = null;
    TotalView total = null;
    ChangeView changeView = null;
    /**
     * top, left, width and height are percentages of the screen taken from the parameters; the
     * view* fields below hold the pixel values derived from them.
     */
    int top = 0, left = 0, width = 0, height = 0;
    /**
     * saveHigh keeps the single-row pixel height from initialize; showCurrentOrder may double
     * viewHigh from it, and getHeight reports the difference.
     */
    int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0, saveHigh = 0;
    Typeface typeface = null, totalTypeface =null;
    boolean portrait = true;
    int textSize;
    float smallTextSize;
    int background = 0;
    int textcolor = 0xFFFFFFFF;
    /**
     * Last amount passed to showChange; ChangeView formats it, and showCurrentOrder leaves the
     * screen alone while there is no order and this is nonzero.
     */
    double change = 0.0;
    /**
     * All flags default to false; when neither Total nor Due is set, TotalView still shows the Due
     * line.
     */
    boolean showTotal = false, showAmountDue = false, showDiscount = false;
    String locationNameText = "";
    boolean enableMenus = true; 

    public CustomerTerminalTotalViewIL(AccuPOSCore program) {
        super();
        this.program = program;
    }

    @Override
    public void setCurrentOrder(Order o) {
        currentOrder = o;
    }

    @Override
    public void showCurrentOrder() {
        Order order = currentOrder;
        if (program == null)
            return;
        
        // With no order, a change outside ±0.001 means a ChangeView is on screen, so it is kept:
        // change 2.5 returns here, while change 0.0005 carries on and redraws.
        if (order == null) {
            if (change  < -0.001 || change > 0.001)
                return;
        }
        // The row is cleared so repeated calls don't stack a second name label and amount view.
        if (layout != null)
            layout.removeAllViews();
        
        // The height doubles only when an order is shown with both Due and Total, since TotalView
        // then stacks two text lines; with saveHigh 80, viewHigh becomes 160.
        if (currentOrder == null)
            viewHigh = saveHigh;
        else if (showAmountDue & showTotal)
            viewHigh = saveHigh * 2;
        else
            viewHigh = saveHigh;
        
        TextView taxName = new TextView(program.getContext());
        taxName.setTypeface(typeface);
        taxName.setTextSize(smallTextSize);
        taxName.setBackgroundColor(background);
        taxName.setTextColor(textcolor);
        taxName.setGravity(Gravity.LEFT);
        taxName.setText(locationNameText);
        // Returning true consumes the long press, and the options menu opens only while
        // enableMenus is set.
        taxName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (enableMenus)
                    program.showOptionsMenu();
                return true;
            }
            
        });
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In the doubled case the label gets a bottom margin of half the single height, for
        // example 40 px when saveHigh is 80; otherwise it has no bottom margin.
        params.setMargins(15, 0, 15, viewHigh > saveHigh && showAmountDue && showTotal ? saveHigh/2 : 0);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The label is the only weighted child, so it takes all spare width and pushes the amount
        // view to the right edge.
        params.weight = 3.0f;
        layout.addView(taxName, params);
        
        int sz = 0;
        if (order != null && order.lineItems != null)
            sz = order.lineItems.size();


         // TotalView reads currentOrder and the flags only in its constructor, so a new one is
         // built on each call; change is reset so a later call with no order is not stopped by the
         // early return above.
         if (change  > -0.001 || change < 0.001) {
            change = 0.0;
            total = new TotalView(program.getContext());
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 0, 15, 0);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layout.addView(total, params);
        }
        // The row is detached from main before being added again, because a view can have only one
        // parent; re-adding applies the new viewHigh.
        main.removeAllViews();
        layout.setBackgroundColor(background);
        layout.requestLayout();
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(viewWide, viewHigh);
        // Inside the full-window frame the strip is placed only by its top and left margins.
        params1.setMargins(viewLeft, viewTop, 0, 0);
        params1.gravity = Gravity.TOP;
        main.addView(layout, params1);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initialize(Hashtable parameters) {

        // The containers exist before parameters are read so the background color can be applied
        // to the row straight away.
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Each placement value is parsed only when present and non-empty, so an absent one stays
        // 0; text that isn't an integer makes parseInt throw out of initialize.
        if (parameters != null) {
            String val = (String)parameters.get("Top");
            if (val != null) {
                if (val.length() > 0)
                    top = Integer.parseInt(val);
            }
            val = (String)parameters.get("Left");
            if (val != null) {
                if (val.length() > 0)
                    left = Integer.parseInt(val);
            }
            val = (String)parameters.get("Width");
            if (val != null) {
                if (val.length() > 0)
                    width = Integer.parseInt(val);
            }
            val = (String)parameters.get("Height");
            if (val != null) {
                if (val.length() > 0)
                    height = Integer.parseInt(val);
            }

            // Only "Landscape", in any case, turns portrait off; any other value keeps portrait.
            String orientation = (String)parameters.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            
            // Color.parseColor accepts forms such as "#RRGGBB" or a color name and throws on
            // anything else, which falls back to transparent.
            val =(String) parameters.get("BackgroundColor");
            if (val != null) {
                if (val.length() > 0) {
                    try {
                        background = Color.parseColor(val);
                        layout.setBackgroundColor(Color.parseColor(val));
                    }
                    catch (Exception e) {
                        background = Color.TRANSPARENT;
                        layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
            
            // An unparseable text color falls back to opaque white, the same as the default.
            val = (String)parameters.get("TextColor");
            if (val != null) {
                if (val.length() > 0) {
                    try {
                        textcolor = Color.parseColor(val);
                    }
                    catch (Exception e) {
                        textcolor = 0xFFFFFFFF;
                    }
                }
            }

           // The frame fills the window over the existing content, so hide and bringToFront act on
           // the whole strip.
           program.getActivity().addContentView(main, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
           
           // Underscores in the font name become spaces; with no name, "android:arial" is used.
           String fontName = (String)parameters.get("FontName");
           if (fontName != null && fontName.length() > 0)
               fontName = fontName.replaceAll("_", " ");
           else
               fontName = "android:arial";
           String fontStyle = (String)parameters.get("FontStyle");
           if (fontStyle == null)
               fontStyle = "Plain";
           // The numbers 0 to 3 match Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC; any
           // unrecognised style stays 0.
           int fstyle = 0;
           if (fontStyle.compareToIgnoreCase("BOLD") == 0)
               fstyle = 1;
           if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
               fstyle = 2;
           if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
               fstyle = 3;
           // For a system font, substring(8) drops the first eight characters, so "android:arial"
           // gives "arial". Otherwise the asset is the lowercased name plus ".ttf", so "My Font"
           // loads "my font.ttf", and a missing file shows a toast and leaves typeface unset.
           if (fontName.toLowerCase().contains("android:")) 
               typeface = Typeface.create(fontName.substring(8), fstyle);
           else {
               String typefaceName = fontName + ".ttf";
               try {
                   typeface = Typeface.createFromAsset(program.getAssets(), typefaceName.toLowerCase());
               }
               catch (Exception e) {
                   Toast.makeText(program.getContext(), "Font " + typefaceName + " doesn't exist for this app",  Toast.LENGTH_LONG).show();
               }
           }
           // The amount text uses the same font name but its own style; the asset branch loads the
           // same file whatever the style.
           String totalFontStyle = (String)parameters.get("TotalFontStyle");
           if (totalFontStyle == null)
        	   totalFontStyle = "Plain";
           int tstyle = 0;
           if (totalFontStyle.compareToIgnoreCase("BOLD") == 0)
               tstyle = 1;
           if (totalFontStyle.compareToIgnoreCase("ITALIC") == 0)
               tstyle = 2;
           if (totalFontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
               tstyle = 3;
           if (fontName.toLowerCase().contains("android:")) 
               totalTypeface = Typeface.create(fontName.substring(8), tstyle);
           else {
               String typefaceName = fontName + ".ttf";
               try {
                   totalTypeface = Typeface.createFromAsset(program.getAssets(), typefaceName.toLowerCase());
               }
               catch (Exception e) {
                   Toast.makeText(program.getContext(), "Font " + typefaceName + " doesn't exist for this app",  Toast.LENGTH_LONG).show();
               }
           }

            
           // The default size is 30, and text that isn't an integer also falls back to 30 because
           // the parse sits inside the try.
           textSize = 30;
           val = (String)parameters.get("FontSize");
           if (val != null) {
               try {
                   if (val.length() > 0) {
                       textSize = Integer.parseInt(val);
                   }
               }
               catch (Exception e) {
                   textSize = 30;
               }
           }

           // The small size is used only for the name label; it is parsed as an integer and
           // widened to float, with a default of 12.
           smallTextSize = 12.0f;
           val = (String)parameters.get("FontSmallSize");
           if (val != null) {
               try {
                   if (val.length() > 0) {
                       smallTextSize = Integer.parseInt(val);
                   }
               }
               catch (Exception e) {
                   smallTextSize = 12.0f;
               }
           }

           // Each flag becomes true only for "True" in any case; every other value leaves it
           // false.
           val = (String)parameters.get("Total");
           if (val != null) 
               if (val.equalsIgnoreCase("True"))
                   showTotal = true;
           
           val = (String)parameters.get("Due");
           if (val != null) 
               if (val.equalsIgnoreCase("True"))
                   showAmountDue = true;

           val = (String)parameters.get("Discount");
           if (val != null) 
               if (val.equalsIgnoreCase("True"))
                   showDiscount = true;
           // Menus stay enabled unless the value is "False" in any case.
           val = (String)parameters.get("EnableMenus");
           if (val != null && val.equalsIgnoreCase("False"))
               enableMenus = false;
           else
               enableMenus = true;   
           
           // The name label stays empty when there is no company info.
           Company c = program.getCompanyInfo();
           if (c != null)
               locationNameText = c.name;
        }
        
        // The metrics are swapped when they disagree with the configured orientation, so
        // percentages apply as if the screen were already turned: a portrait setup read as
        // 1920x1080 uses Width 1080 and Height 1920.
        int Height = program.getContext().getResources().getDisplayMetrics().heightPixels;
        int Width = program.getContext().getResources().getDisplayMetrics().widthPixels;
        
        if (portrait) {
            if (Width > Height) {
                Width = program.getContext().getResources().getDisplayMetrics().heightPixels;
                Height = program.getContext().getResources().getDisplayMetrics().widthPixels;

            }
        }
        else {
            if (Width < Height) {
                Width = program.getContext().getResources().getDisplayMetrics().heightPixels;
                Height = program.getContext().getResources().getDisplayMetrics().widthPixels;
            }
        }
        
        int Wide = Math.round((width * Width) / 100);
        int High = Math.round((height * Height) / 100);
        // Integer multiply and divide happen before Math.round, so the fraction is already
        // truncated: width 33 of 1080 gives 35640/100 = 356.
        viewWide = Math.round((width * Width) / 100);
        viewHigh = Math.round((height * Height) / 100);
        viewTop = Math.round((top * Height) / 100);
        viewLeft = Math.round((left * Width) / 100);
        // The single-row height is recorded before showCurrentOrder may double viewHigh.
        saveHigh = viewHigh;

        showCurrentOrder();
    }

    @Override
    public void bringToFront() {
        // Makes the frame visible again after hide and raises it above its sibling views.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        
    }

    @Override
    public void hide() {
        main.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getHeight() {
        // This is the extra height of the stacked layout: 160 - 80 gives 80, and an undoubled
        // strip gives 0.
        if (saveHigh !=  viewHigh)
            return viewHigh - saveHigh;
        else
            return 0;
    }
    
    @Override
    public void showChange(double change) {
        if (program == null)
            return;
        // layout is null until initialize has run.
        if (layout == null)
            return;
        // Whichever amount view is present is removed, so only one sits beside the name label,
        // which stays in place.
        if (total != null)
            layout.removeView(total);
        if (changeView != null)
            layout.removeView(changeView);
        // The value is stored before construction because ChangeView's constructor reads this
        // field.
        this.change = change;
        changeView = new ChangeView(this.program.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 15, 0);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layout.addView(changeView, params);
        layout.invalidate();
        main.requestLayout();
    }
    
    /**
     * A one-row table whose text is fixed when built, from currentOrder, the display flags and the
     * total typeface.
     */
    class TotalView extends TableLayout {
    	
    	DecimalFormat decimal = null;
    	
    	public TotalView(Context context) {
    		super(context);
    		
    		DecimalFormatSymbols symbols = new DecimalFormatSymbols();

    		// The currency literal and a space lead both subpatterns; with literal "$" the pattern
    		// is "$ ####0.00;$ -####0.00", so -3.5 prints "$ -3.50" and 1234.5 prints "$ 1234.50".
    		String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;",
    				program.getLiteral("$") + " ", "-####0.00");

    		decimal = new DecimalFormat(pattern);

    		TableRow row = new TableRow(context);

    		TextView discountText = new TextView(context);
    		discountText.setTypeface(totalTypeface);
    		discountText.setTextColor(textcolor);
    		discountText.setTextSize(textSize);
    		discountText.setGravity(Gravity.CENTER);

    		TextView titleText = new TextView(context);
    		titleText.setTypeface(totalTypeface);
    		titleText.setTextSize(textSize);
    		titleText.setGravity(Gravity.RIGHT);
    		titleText.setTextColor(textcolor);

    		TextView amountText = new TextView(context);
    		amountText.setTypeface(totalTypeface);
    		amountText.setTextColor(textcolor);
    		amountText.setTextSize(textSize);
    		amountText.setGravity(Gravity.RIGHT);

    		double tipTotal = 0.0;

    		// Scans program.getCurrentOrder().tenderings for the card tender with the largest
    		// created value; because of <=, ties keep the earlier one. Then the first tender whose
    		// status contains "G" and whose masterId equals that tender's id supplies tipTotal.
    		if (currentOrder != null && currentOrder.tenderings != null && program.getCurrentOrder().tenderings.size() > 0) {
    			// Find the most recently created card tender
    			Tender t = null;
    			int sz = program.getCurrentOrder().tenderings.size();
    			for (int y = 0; y < sz; y++) {
    				Tender t1 = (Tender) program.getCurrentOrder().tenderings.get(y);
    				if (t1.cardNumber.isEmpty())
    					continue;
    				if (t != null && t1.created <= t.created)
    					continue;
    				t = t1;
    			}
    			if (t != null) {
    				for (int y = 0; y < sz; y++) {
    					Tender t1 = (Tender) program.getCurrentOrder().tenderings.get(y);
    					if (t1.status.contains("G") && t1.masterId == t.id) {
    						tipTotal = t1.amount;
    						break;
    					}
    				}
    			}
    		}
    		if (currentOrder != null) {
    			String titleTextValue = "";
    			String amountTextValue = "";
    			// Due is shown when its flag is set or when neither flag is set, computed as the
    			// order total minus the program's tender total.
    			if (showAmountDue || !showAmountDue && !showTotal) {
    				titleTextValue += program.getLiteral("Due:") + " ";
					titleText.setText(titleTextValue);
    				double due = currentOrder.total - program.getTenderTotal();
    				amountTextValue = decimal.format(due);
    				amountText.setText(amountTextValue);
    			}
    			// With both flags, Order Total goes on a second line under Due; it includes
    			// tipTotal, so a 20.00 total with tipTotal 3.00 shows 23.00.
    			if (showTotal) {
    				titleText.setText(titleTextValue.isEmpty() ? program.getLiteral("Order Total:") + " " : 
    					titleTextValue + "\n" + program.getLiteral("Order Total:") + " ");
    				amountText.setText(amountTextValue.isEmpty() ? decimal.format(currentOrder.total + tipTotal) : 
    					amountTextValue + "\n" + decimal.format(currentOrder.total + tipTotal));
    				titleText.setEnabled(true);
    			}
    		} 
    		else {
    			// Without an order a single zero amount is shown under the Due title, or under
    			// Order Total when only Total is set, and the title is disabled.
    			String titleTextValue = "";
    			if (showAmountDue || !showAmountDue && !showTotal)
    				titleTextValue += program.getLiteral("Due:") + " ";
    			else if (showTotal)
    				titleTextValue += program.getLiteral("Order Total:") + " ";
    			titleText.setText(titleTextValue);
    			amountText.setText(decimal.format(0.0));
    			titleText.setEnabled(false);
    		}

    		// These params, with the full strip height, apply only to the discount cell.
    		TableRow.LayoutParams params0 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, viewHigh);
    		params0.weight = 1.0f;
    		params0.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    		params0.setMargins(0, 0, 10, 0);

    		// Discount shows only with its flag, an order and an amount beyond ±0.0001; the
    		// percent is the raw double times 100, so 0.1 prints "10.0%".
    		if (showDiscount && (currentOrder != null) && ((currentOrder.discountAmount < -0.0001) || currentOrder.discountAmount > 0.0001)) {
    			discountText.setText(
    					program.getLiteral("Discount") + "\n(" + currentOrder.discountPercent * 100.0 + "%) "
    							+ decimal.format(currentOrder.discountAmount));
    			discountText.setTextSize(textSize);
    			row.addView(discountText, params0);
    		}

    		TableRow.LayoutParams params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    		params1.setMargins(0, 0, 0, 0);
    		// Cells are added as discount, amount, then title, so the amount comes before its
    		// title in the row.
    		row.addView(amountText, params1);

    		TableRow.LayoutParams params2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    		params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    		row.addView(titleText, params2);

    		// Inside this subclass the simple name LayoutParams resolves to the inherited
    		// TableLayout.LayoutParams rather than the imported one, which is why gravity and
    		// weight exist here.
    		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		params.gravity = Gravity.BOTTOM;
    		params.weight = 1.0f;
    		addView(row, params);
    	}
    	
    }
    
	/**
	 * A one-row table with a single centered cell showing the Change label and the outer change
	 * field.
	 */
	class ChangeView extends TableLayout {

		DecimalFormat decimal = null;

		public ChangeView(Context context) {
			super(context);

			DecimalFormatSymbols symbols = new DecimalFormatSymbols();

			String pattern = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;",
					program.getLiteral("$") + " ", "-####0.00");

			decimal = new DecimalFormat(pattern);

			TableRow row = new TableRow(context);

			TextView titleText = new TextView(context);
			titleText.setTextColor(textcolor);
			titleText.setTextSize(textSize);
			titleText.setTypeface(totalTypeface);
			titleText.setGravity(Gravity.CENTER);
			// The amount comes from the outer change field, which showChange sets just before
			// building this view.
			titleText.setText(program.getLiteral("Change:") + " " + decimal.format(change));
			TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			params.weight = 1.0f;
			params.setMargins(0, 0, 0, 0);
			row.addView(titleText, params);

			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params1.gravity = Gravity.BOTTOM;
			params1.weight = 1.0f;
			addView(row, params1);

		}

	}

}
