/*
 * Builds a customer-facing panel that shows the current order's amount due and/or total, or the
 * change owed after payment, beside a logo. initialize reads position, size and flags from a
 * parameter table, converts percentages of the parent's screen into pixel bounds, adds a
 * full-screen frame to the parent and then calls showCurrentOrder. showCurrentOrder rebuilds a
 * horizontal row holding a TotalView and a logo panel, and showChange swaps the TotalView for a
 * ChangeView. Both inner views read the outer fields (fonts, colors, flags, change, currentOrder)
 * while they are constructed, so those fields must be set first.
 */
package Mobile.Android;

import QuasaLix.Company;
import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CustomerDisplayTotalViewILGP implements DisplayTotalViewBase {
	CustomerDisplayConnector parent;
	AccuPOSCore program = null;
	FrameLayout main = null;	
	LinearLayout layout = null;
	Order currentOrder = null;	
	TotalView total = null;
	ChangeView changeView = null;
	BitmapDrawable logo = null;
	LinearLayout logoPanel = null;
	/**
	 * Top, Left, Width and Height parameters, as percentages of the screen's height or width.
	 */
	int top = 0;	
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size of the panel; viewHigh is recomputed on each showCurrentOrder, while saveHigh
	 * keeps the value from initialize.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	int totalFontsize;
	int labelFontsize;
	int saveHigh = 0;
	int pad = 0;
	Typeface typeface = null;
	Typeface totalTypeface = null;
	boolean portrait = true;
	int background = 0;
	int textColor = Color.WHITE;
	/**
	 * Amount shown by ChangeView; it is read when that view is built, so showChange stores it
	 * before constructing one.
	 */
	double change = 0;
	/**
	 * Display flags from the Total, Due and Discount parameters; each becomes true only for a
	 * case-insensitive "True".
	 */
	boolean showTotal = false;
	boolean showAmountDue = false; 
	boolean showDiscount = false;
	String locationNameText = "";
	boolean enableMenus = true;
	
	public CustomerDisplayTotalViewILGP(CustomerDisplayConnector parent) {
		this.parent = parent;
		this.program = parent.getProgram();
	}
	
	public CustomerDisplayTotalViewILGP(AccuPOSCore program) {
			this.program = program;
	
	}
	@Override
	public void setCurrentOrder(Order order) {
		currentOrder = order;
	}

	@Override
	public void showCurrentOrder() {
		// Show Order Info & Totals if order is not empty
		if (logo == null) {
			// The logo is looked up once; a null result leaves the logo panel out, and the lookup
			// runs again on the next call.
			logo = (BitmapDrawable) program.getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "");			
		}		
		Order order = currentOrder;
		if (program == null) {
			return;
		}
		if (order == null) {
			layout.setVisibility(View.INVISIBLE);
			main.setVisibility(View.INVISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);
			main.setVisibility(View.VISIBLE);
		}
		// With no order but a non-zero change, returns before the row is cleared, so its existing
		// children stay in place.
		if (order == null && (change < -0.001 || change > 0.001)) {
			return;
		}
		if (layout != null) {
			layout.removeAllViews();
		}
		if (currentOrder == null) {
			// Every path doubles the base height; for example, saveHigh 120 gives viewHigh 240,
			// which getHeight then reports as 120 extra.
			viewHigh = saveHigh*2;
		} else {
			if ((showAmountDue & showTotal)) {
				viewHigh = saveHigh*2;
			} else {
				viewHigh = saveHigh*2;
			}
		}
		
		int lineItemCnt = order == null || order.lineItems == null ? 0 : order.lineItems.size();
		if (change > -0.001 || change < 0.001) {
			change = 0;
		
			
			// The total panel takes two thirds of the width; for example, viewWide 900 gives 600
			// px, leaving 300 for the logo panel.
			total = new TotalView(program.getContext());
			LinearLayout.LayoutParams panel_params = new LinearLayout.LayoutParams(viewWide/3*2,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			panel_params.setMargins(0, 0, 0, 0);
			panel_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layout.addView(total, panel_params);
		
		}
		// Add Logo if it's available
		if (logo != null) {
			
			int wide = logo.getIntrinsicWidth();
			int high = logo.getIntrinsicHeight();
			// The scale is the smaller of the width fit and the height fit; for example, a 400x200
			// logo in a 900x240 view gives 2.25 and 1.2, so 1.2, and an image height of
			// 1.2*200*0.8 = 192.
			float ratio = (float)viewWide / (float)wide;
			float ratio2 = (float)viewHigh / (float)high;
			if (ratio2 < ratio)
				ratio = ratio2;
			logoPanel = new LinearLayout(program.getContext());
			logoPanel.setGravity(Gravity.RIGHT);
			ImageView iv = new ImageView(program.getContext());
			iv.setScaleType(ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (int)Math.round(ratio*high*.80));
			params.setMargins(0, 0, pad, 0);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;		
			iv.setImageDrawable(logo);
			logoPanel.addView(iv, params);
			LinearLayout.LayoutParams panel_params = new LinearLayout.LayoutParams(viewWide/3, viewHigh);
			panel_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layout.addView(logoPanel, panel_params);
						
		}
		// The frame holds only this row at the computed offset, so repeated calls replace it
		// instead of stacking copies.
		main.removeAllViews();
		layout.setBackgroundColor(background);
		layout.requestLayout();
		// Add screen area layout to main as one view
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);		
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;		
		main.addView(layout, params);
		return;
	}

	/**
	 * Must run before the other methods, because it creates the main and layout views that they
	 * use.
	 */
	@Override
	public void initialize(Hashtable parms) {
		// Get Display Parms
	
		main = new FrameLayout(program.getContext());
		layout= new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (parms != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric value; a missing or
			// empty key keeps 0.
			String temp = (String) parms.get("Top");
			if (temp != null && temp.length() > 0)
				top = Integer.parseInt(temp);
			temp = (String) parms.get("Left");
			if (temp != null && temp.length() > 0)
				left = Integer.parseInt(temp);
			temp = (String) parms.get("Width");
			if (temp != null && temp.length() > 0)
				width = Integer.parseInt(temp);
			temp = (String) parms.get("Height");
			if (temp != null && temp.length() > 0)
				height = Integer.parseInt(temp);
			
			// Any value other than "Landscape" (ignoring case) keeps portrait.
			String orient = (String) parms.get("Orientation");
			if (orient != null && orient.compareToIgnoreCase("Landscape") == 0)
				portrait = false;
			
			// Get Display Elements From Program 
			background = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_VIEW_BACKGROUND");
			// Sizes and the typeface for the labels come from CUSTOMER_DISPLAY_TOTAL_FONT; the
			// typeface from CUSTOMER_DISPLAY_TOTAL_LABEL_FONT goes to the amount text.
			Font fontBold = program.getFont("NORMAL", "CUSTOMER_DISPLAY_TOTAL_FONT");
			Font fontNormal = program.getFont("BOLD", "CUSTOMER_DISPLAY_TOTAL_LABEL_FONT");
			totalFontsize = (int)fontBold.size;
			labelFontsize = (int)fontNormal.size;
			typeface = fontNormal.typeface;
			totalTypeface = fontBold.typeface;
			textColor = program.getTextColor("CUSTOMER_DISPLAY_TOTAL_VIEW");									
			
			temp = (String) parms.get("Total");
			if (temp != null && temp.equalsIgnoreCase("True"))
				showTotal = true;
			temp = (String) parms.get("Due");
			if (temp != null && temp.equalsIgnoreCase("True"))
				showAmountDue = true;	
			temp = (String) parms.get("Discount");
			if (temp != null && temp.equalsIgnoreCase("True"))
				showDiscount = true;
			
			Company companyInfo = program.getCompanyInfo();	
			if (companyInfo != null)
				locationNameText = companyInfo.name;		
		}
		
		// Determine Width And Height
		int wide = parent.screenWidth;		
		int high = parent.screenHeight;		
		// Swaps the sides so they match the configured orientation: portrait makes wide the
		// shorter side, landscape makes it the longer.
		if (portrait) {
			if (wide > high) {
				wide = parent.screenHeight;
				high = parent.screenWidth;				
			}
		}		
		if (!portrait) {
			if (wide < high) {
				wide = parent.screenHeight;
				high = parent.screenWidth;				
			}
		}
		
		// Integer arithmetic truncates before Math.round; for example, Width 50 of 1080 gives 540
		// and Top 10 of 1920 gives 192.
		viewWide = Math.round(width * wide / 100);
		viewHigh = Math.round(height * high / 100);
		viewTop = Math.round(high * top / 100);
		viewLeft = Math.round(wide * left / 100);
		
		// Save Base Height		
		saveHigh = viewHigh;
		// Padding is one thirtieth of the width, for example 18 px for 540.
		pad = viewWide/30;
		
		// Add screen layout to parent screen as main view
		FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.addView(main, screenParams);
		// Populate Screen
		showCurrentOrder();
	}


	@Override
	public void bringToFront() {
		// Bring display to front
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}


	@Override
	public void hide() {
		// Hide Display
		main.setVisibility(View.INVISIBLE);
	}


	/**
	 * Reports the height added beyond the base height, or zero when it is unchanged.
	 */
	@Override
	public int getHeight() {
		// Return Height
		return saveHigh != viewHigh ? viewHigh-saveHigh : 0;
	}


	/**
	 * Replaces the total panel and any earlier change view with a new ChangeView while the logo
	 * panel stays; does nothing before initialize has created the layout.
	 */
	@Override
	public void showChange(double amount) {	
		// Show Change Due
		if (program == null) {
			return;
		}
		if (layout != null) {
			if (total != null) {
				layout.removeView(total);
				}
			if (changeView != null) {
				layout.removeView(this.changeView);
				}
			// Stored before construction because ChangeView reads this field.
			change = amount;
			// Display Change
			changeView = new ChangeView(program.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 0, 15, 0);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			
				layout.addView(changeView, params);
			
			layout.invalidate();
			main.requestLayout();
		}
	}
	
	
	/**
	 * A single-row table showing the Change literal followed by the formatted change amount.
	 */
	class ChangeView extends TableLayout {
		DecimalFormat decimal = null;
		public ChangeView(Context context) {
			super(context);
			
			// Initialize
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			// The pattern has a positive and a negative subpattern, each prefixed by the currency
			// literal and a space; if that literal is "$", 3.5 formats as "$ 3.50" and -3.5 as "$
			// -3.50".
			String format = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
			decimal = new DecimalFormat(format);
						
			TableRow changeRow = new TableRow(context);		
			TextView Changelabel = new TextView(context);
			Changelabel.setTextColor(textColor);
			Changelabel.setTextSize(totalFontsize);
			Changelabel.setTypeface(totalTypeface);
			Changelabel.setGravity(Gravity.CENTER);			
			Changelabel.setText(program.getLiteral("Change:") + " " + decimal.format(change));
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;					
			layoutParams.weight = 1;
			layoutParams.setMargins(0, 0, 0, 0);
			changeRow.addView(Changelabel, layoutParams);			
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.BOTTOM;
			params.weight = 1;
			addView(changeRow, params);	
		}
	}
	
	
	/**
	 * Builds the amount and label row for the current order, with an optional discount note in
	 * front.
	 */
	class TotalView extends TableLayout {
		DecimalFormat decimal = null;
		public TotalView(Context context) {
			super(context);			
			// Initialize
			Tender t = null;		
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();			
			String format = String.format("%s%s%s%s", program.getLiteral("$") + " ", "####0.00;", program.getLiteral("$") + " ", "-####0.00");
			decimal = new DecimalFormat(format);			
			// Display Total					
			TableRow TotalRow = new TableRow(context);
			TextView Statustext= new TextView(context);
			Statustext.setTypeface(totalTypeface);
			Statustext.setTextColor(textColor);
			Statustext.setTextSize(totalFontsize);
			Statustext.setGravity(Gravity.CENTER);
			TextView Totallabel= new TextView(context);			
			Totallabel.setTypeface(totalTypeface);
			Totallabel.setTextSize(totalFontsize);
			Totallabel.setGravity(Gravity.RIGHT);
			Totallabel.setTextColor(textColor);
			TextView TotalText = new TextView(context);	
			TotalText.setTypeface(typeface);
			TotalText.setTextColor(textColor);
			TotalText.setTextSize(totalFontsize);
			TotalText.setGravity(Gravity.LEFT);
			
			double giftcard = 0.0;
			// The first pass picks the card tender (non-empty cardNumber) with the largest created
			// value; the second pass takes the amount of the first tender whose status contains
			// "G" and whose masterId is that tender's id.
			if (currentOrder != null && currentOrder.tenderings != null){
				int tender_count = (int)program.getCurrentOrder().tenderings.size(); 			
				for (int i = 0; i < tender_count; i++) {			
					Tender t1 = (Tender) program.getCurrentOrder().tenderings.get(i);		
					if (t == null && t1.cardNumber.isEmpty() == false){
						t = t1;
					}
					else {				
						if (t1.cardNumber.isEmpty() == false && t1.created > t.created){
							t = t1;
						}
					}				
				}
				if (t != null){
					for (int i = 0; i < tender_count; i++) {			
						Tender t1 = (Tender) program.getCurrentOrder().tenderings.get(i);
						if (t1.status.contains("G") && t1.masterId == t.id){
							giftcard = t1.amount;
							break;
						}
					}			
				}
			}
			
			String Statustxt = "";		
			if (currentOrder != null){
				String TotalLabel = "";
				String Total_amount = "";
				// Due is shown when it is requested, or when neither Due nor Total is enabled.
				if (showAmountDue || !showAmountDue && !showTotal) {						
					TotalLabel = program.getLiteral("Due:");						
					Totallabel.setText(TotalLabel);
					// For example, a total of 25.00 with 10.00 tendered shows 15.00.
					double dueAmt = currentOrder.total - program.getTenderTotal();					
					Total_amount = decimal.format(dueAmt);
					TotalText.setText(Total_amount);					
				}					
				if (showTotal) {	
					// With both flags set, the label and amount cells each hold two lines, due
					// first and then total; the total adds the gift card amount found above.
					Totallabel.setText(TotalLabel.isEmpty() ? program.getLiteral("Total") : TotalLabel + "\n" + program.getLiteral("Total") + " ");
					TotalText.setText(Total_amount.isEmpty() ? decimal.format(currentOrder.total + giftcard) : Total_amount + "\n" + decimal.format(currentOrder.total + giftcard));
					Totallabel.setEnabled(true);	
				}													
						
			}		
			else {				
				// With no order, the label keeps the chosen wording, the amount reads zero and the
				// label is disabled.
				if (showAmountDue || !showAmountDue && !showTotal) {						
					Statustxt = program.getLiteral("Due:");						
				}
				else {
					Statustxt = showTotal ? program.getLiteral("Total") : "";
				}					
				Totallabel.setText(Statustxt);
				TotalText.setText(decimal.format(0));
				Totallabel.setEnabled(false);	
			}						
			
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHigh);
			layoutParams.weight = 1;			
			layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(0, 0, 10, 0);
			if (showDiscount && currentOrder != null) {
				// The discount is shown only when its size exceeds 0.0001; the percent is scaled
				// by 100, so 0.1 prints as 10.0%.
				if (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001) {					
					String discount_txt = program.getLiteral("Discount");						
					
					Statustext.setText("\n(" + currentOrder.discountPercent*100.0 +"%) " + decimal.format(currentOrder.discountAmount) + discount_txt);		
					Statustext.setTextSize(totalFontsize);
					TotalRow.addView(Statustext, layoutParams);
				}
			}
			
			// Cells are added amount first and label second, so the amount sits left of its label,
			// after any discount note.
			layoutParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(pad, 0, 0, 0);
			TotalRow.addView(TotalText, layoutParams);
			layoutParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(pad/2, 0, 0, 0);
			TotalRow.addView(Totallabel, layoutParams);
						
			LinearLayout.LayoutParams params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);			
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			TotalRow.setGravity(Gravity.LEFT);
			addView(TotalRow, params);
		}	
	}
}
