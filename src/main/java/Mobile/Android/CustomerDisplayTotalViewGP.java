/*
 * Builds a customer-facing panel that shows a logo next to the order's amount due and/or total, or
 * a change-due message in place of those amounts. initialize reads placement percentages and
 * display options from a field table, converts them to pixels against the parent's screen size,
 * adds a full-size frame to the parent and then calls showCurrentOrder. showCurrentOrder rebuilds
 * one horizontal row, with the logo in the left third and a TotalView in the other two thirds.
 * showChange swaps the amounts for a ChangeView and stores the amount in the shared change field,
 * which showCurrentOrder checks so the change message stays up while no order is set.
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
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class CustomerDisplayTotalViewGP implements DisplayTotalViewBase {
	
	/**
	 * Only the first constructor sets this; initialize reads the parent's screen size and adds the
	 * frame to it.
	 */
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
	 * top, left, width and height are whole percentages of the screen read in initialize; for
	 * example, a width of 50 on a 1080-pixel-wide screen gives viewWide 540.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0; // Actual width of the view from the total on screen width
	int viewHigh = 0; // Actual height of the view from the total on screen height
	int viewTop = 0; // Top of the view from the total on screen top
	int viewLeft = 0; // Left of the view from the total on screen left
	/**
	 * Height computed in initialize; showCurrentOrder sets viewHigh to twice this value, and
	 * getHeight reports the difference.
	 */
	int saveHigh = 0;
	/**
	 * One thirtieth of the view width, used as the logo's left margin and the amount's right
	 * margin.
	 */
	int pad = 0;
	Typeface typeface = null;
	Typeface totalTypeface = null;
	int totalFontsize;
	int labelFontsize;
	boolean portrait = true;
	int background = 0;
	int textColor = Color.WHITE;
	/**
	 * Last amount passed to showChange; ChangeView formats it, and a nonzero value stops
	 * showCurrentOrder from rebuilding while there is no order.
	 */
	double change = 0.0;

	public CustomerDisplayTotalViewGP(CustomerDisplayConnector parent) {
		this.parent = parent;
		program = parent.getProgram();
	}

	public CustomerDisplayTotalViewGP(AccuPOSCore program) {
		this.program = program;
	}

	@Override
	public void setCurrentOrder(Order currentOrder) {
		this.currentOrder = currentOrder;
	}
	
	/**
	 * Set only from the Total, Due and Discount entries of the field table; they choose which
	 * lines TotalView shows.
	 */
	boolean showTotal = false;
	boolean showAmountDue = false;
	boolean showDiscount = false;	
	String locationNameText = "";

	@Override
	public void showCurrentOrder() {
        // The logo is fetched once and cached; a null result is fetched again on the next call.
        if (logo == null)
                logo = (BitmapDrawable) program.getGraphicImage("TOTAL_VIEW_BASE_LOGO", 0, 0, "");
		if (program == null) return;
		Order order = currentOrder;
		if (order == null) {
			layout.setVisibility(View.INVISIBLE);
			main.setVisibility(View.INVISIBLE);
		} else {
			layout.setVisibility(View.VISIBLE);
			main.setVisibility(View.VISIBLE);
		}
		// Keep the change view on screen while there is no order
		if (order == null && (change < -.001 || change > .001)) return;
		if (layout != null) layout.removeAllViews();
		// Each branch sets viewHigh to twice saveHigh, so after this getHeight returns saveHigh.
		if (currentOrder == null) viewHigh = saveHigh * 2;
		else {
			if ((showAmountDue) & (showTotal)) viewHigh = saveHigh * 2;
			else viewHigh = saveHigh * 2;
		}
		// The smaller of the two scale ratios fits the logo inside the view, and the image is
		// drawn at 80% of that height; for a 600x100 view and a 300x200 logo, xfactor 2 and
		// yfactor 0.5 give forceHigh round(0.5*200*0.8) = 80.
		if (logo != null) {
			int logoHigh = logo.getIntrinsicHeight();
			int logoWide = logo.getIntrinsicWidth();
			float xfactor = (float) viewWide / logoWide;
			float yfactor = (float) viewHigh / logoHigh;
			float factor = xfactor;
			if (yfactor < xfactor) factor = yfactor;
			logoPanel = new LinearLayout(program.getContext());			
			ImageView imageView = new ImageView(program.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int forceHigh = (int) Math.round(factor * logoHigh * .8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,forceHigh);
			params.setMargins(pad,0,0,0);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			imageView.setImageDrawable(logo);
			logoPanel.addView(imageView,params);
			// The logo panel takes one third of the width and the full height; the TotalView below
			// gets the other two thirds.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWide / 3,viewHigh);
			layout.addView(logoPanel,params2);
		}
		if (order != null) {
			if (order.lineItems != null) {
				order.lineItems.size();
			}
		}
		// change is reset to zero before a new TotalView is built, which ends the hold at the
		// no-order check above on later calls.
		if ((change > -.001) || (change < .001)) {
			change = 0.0;
			total = new TotalView(program.getContext());
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((viewWide / 3) * 2 ,LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(0,0,0,0);
			params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			layout.addView(total,params2);
		}
		// main is cleared before layout is added again because a view can have only one parent;
		// the margins place the row at viewLeft, viewTop.
		main.removeAllViews();
		layout.setBackgroundColor(background);
		layout.requestLayout();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft,viewTop,0,0);
		params.gravity = Gravity.TOP;
		main.addView(layout,params);
	}
	
	boolean enableMenus = true;

	@Override
	public void initialize(Hashtable fieldTable) {
		// main and layout are created here, and showCurrentOrder, showChange, bringToFront and
		// hide all use them.
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (fieldTable != null) {
            // Each placement entry is parsed as an integer percentage; a missing or empty entry
            // leaves the field at 0.
            String input = (String) fieldTable.get("Top");
            if (input != null && input.length() > 0)  top = Integer.parseInt(input);
            input = (String) fieldTable.get("Left");
            if (input != null && input.length() > 0)  left = Integer.parseInt(input);
            input = (String) fieldTable.get("Width");
            if (input != null && input.length() > 0)  width = Integer.parseInt(input);
            input = (String) fieldTable.get("Height");
            if (input != null && input.length() > 0)  height = Integer.parseInt(input);
            input = (String) fieldTable.get("Orientation");
            // Only "Landscape", in any case, switches to landscape; any other value keeps
            // portrait.
            if (input.compareToIgnoreCase("Landscape") == 0) portrait = false;
            background = program.getBackgroundColor("CUSTOMER_DISPLAY_TOTAL_VIEW_BACKGROUND");
            // The normal total font supplies the size used by every text view and the typeface for
            // the labels; the bold label font supplies the typeface for the amount.
            Font font = program.getFont("NORMAL", "CUSTOMER_DISPLAY_TOTAL_FONT");
            Font font2 = program.getFont("BOLD", "CUSTOMER_DISPLAY_TOTAL_LABEL_FONT");
            totalFontsize = (int) font.size;
            labelFontsize = (int) font2.size;
            typeface = font2.typeface;
            totalTypeface = font.typeface;
            textColor = program.getTextColor("CUSTOMER_DISPLAY_TOTAL_VIEW");

            String value = (String) fieldTable.get("Total");
            // Each flag turns on only for "True" in any case; an absent entry leaves it false.
            if (value != null) if (value.equalsIgnoreCase("True")) showTotal = true;
            value = (String) fieldTable.get("Due");
            if (value != null) if (value.equalsIgnoreCase("True")) showAmountDue = true;
            value = (String) fieldTable.get("Discount");
            if (value != null) if (value.equalsIgnoreCase("True")) showDiscount = true;
            Company companyInfo = program.getCompanyInfo();
            if (companyInfo != null) locationNameText = companyInfo.name;
        }
        int screenWide = parent.screenWidth;
        int screenHigh = parent.screenHeight;
        // The swap makes screenWide the shorter side in portrait and the longer side in landscape;
        // for example, a 1920x1080 parent in portrait gives screenWide 1080 and screenHigh 1920.
        if (portrait) {
            if (screenWide > screenHigh) {
                screenWide = parent.screenHeight;
                screenHigh = parent.screenWidth;
            }
        } else {
            if (screenWide < screenHigh) {
                screenWide = parent.screenHeight;
                screenHigh = parent.screenWidth;
            }
        }
        // The integer product is divided before rounding, so the fraction is dropped: a width of
        // 33 on 1080 gives 35640 / 100 = 356.
        viewWide = (Math.round(width * screenWide / 100));
        viewHigh = (Math.round(height * screenHigh / 100));
        viewTop = Math.round((screenHigh * top / 100));
        viewLeft = Math.round(screenWide * left / 100);
        saveHigh = viewHigh;
        pad = viewWide / 30;

        // main fills the parent, and the row is placed inside it only by the margins set in
        // showCurrentOrder.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		parent.addView(main,params);
		
		showCurrentOrder();
	}

	@Override
	public void bringToFront() {
            // Makes the panel visible and raises it above its siblings; hide only hides main and
            // keeps its children.
            main.setVisibility(View.VISIBLE);
            main.bringToFront();
	}

	@Override
	public void hide() {
		main.setVisibility(View.INVISIBLE);      	
	}
	
	// ===================================================================================================================
	class TotalView extends TableLayout{
		
		/**
		 * The pattern puts the currency literal and a space before two fixed decimals; if the
		 * literal is "$", 12.5 formats as "$ 12.50" and -3 as "$ -3.00".
		 */
		DecimalFormat decimal = null;
		
		public TotalView(Context context) {
			super(context);
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
			String pattern = String.format("%s%s%s%s",
					program.getLiteral("$") + " ","####0.00;",program.getLiteral("$") + " ","-####0.00");
			decimal = new DecimalFormat(pattern);
			
			TableRow row = new TableRow(context);
			TextView locationName = new TextView(context);
			locationName.setTypeface(totalTypeface);
			locationName.setTextColor(textColor);
			locationName.setTextSize(totalFontsize);
			locationName.setGravity(Gravity.CENTER);
			
			TextView label = new TextView(context);
			label.setTypeface(totalTypeface);
			label.setTextSize(totalFontsize);
			label.setGravity(Gravity.RIGHT);
			label.setTextColor(textColor);
			TextView amount = new TextView(context);
			amount.setTypeface(typeface);
			amount.setTextColor(textColor);
			amount.setTextSize(totalFontsize);
			amount.setGravity(Gravity.RIGHT);
			// Tip lookup: the newest tender with a card number is found first, and a tie on
			// created keeps the earlier one; then the first tender whose status contains "G" and
			// whose masterId matches that tender's id gives the tip amount.
			Tender lastTender = null;
			double amountTip = 0.0;
			if (currentOrder != null) {
				if (currentOrder.tenderings != null) {
					int size = program.getCurrentOrder().tenderings.size();
					for (int i = 0; i < size; i++) {
						Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
						if (lastTender == null && !(tender.cardNumber.isEmpty())) lastTender = tender;
						else if(tender.cardNumber.isEmpty()) ;
						else if (tender.created > lastTender.created) lastTender = tender;
					}
					if (lastTender != null) {
						for (int i = 0; i < size; i++) {
							Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
							if (tender.status.contains("G")) {
								if (tender.masterId == lastTender.id) {
									amountTip = tender.amount;
									break;
								}
							}
						}
					}
				}
			}
			if (currentOrder != null) {
				double taxableAmount = currentOrder.snapTaxable;
				double nonTaxableAmount = currentOrder.snapNontaxable;
				double taxesExemption = currentOrder.snapTendered;
				String lab = "";
				String valueText = "";
				// This condition holds only when Due is off and Total is on; in every other case,
				// including both flags off, the Due line is shown. For example, a total of 50 with
				// 20 tendered shows "$ 30.00".
				if (!showAmountDue && (showAmountDue || showTotal)) {
					valueText = "";
				} else {
					lab = program.getLiteral("Due:") + " ";
					label.setText(lab);
					double dueAmount = currentOrder.total - program.getTenderTotal();
                    String formattedAmount = decimal.format(dueAmount);
                    valueText = formattedAmount;
					amount.setText(valueText);
				}
				// The Total line is added as a second line in the same label and amount views so
				// the two rows stay aligned; it includes the tip found above, so a total of 50
				// with a 5 tip shows 55.00.
				if (showTotal) {
					if (lab.isEmpty()) lab = program.getLiteral("Total") + " ";
					else lab = lab + "\n" + program.getLiteral("Total") + " ";
					label.setText(lab);
					if (valueText.isEmpty()) valueText += decimal.format(currentOrder.total + amountTip);
					else valueText = valueText + "\n" + decimal.format(currentOrder.total + amountTip);
					amount.setText(valueText);
					label.setEnabled(true);
				}
			} else {
				// With no order, the label is chosen by the same rule, the amount shows zero and
				// the label is disabled.
				String lab = "";
				if (!showAmountDue && (showAmountDue || showTotal)) {
					if (showTotal) lab = program.getLiteral("Total") + " ";
				} else lab = program.getLiteral("Due:") + " ";
				label.setText(lab);
                String formattedAmount = decimal.format(0.00);
				amount.setText(formattedAmount);
				label.setEnabled(false);
			}
			// These parameters are used only by the discount cell; weight 1 gives it the leftover
			// row width, and its height is viewHigh.
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHigh);
			rowParams.weight = 1;
			rowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			rowParams.setMargins(0,0,10,0);
			if (showDiscount && currentOrder != null) {
				// The discount appears only when its absolute value exceeds 0.0001; the percent is
				// treated as a fraction and printed with Java's double text, so 0.25 shows as
				// "25.0%".
				if ((currentOrder.discountAmount < -.0001) || (currentOrder.discountAmount > 0.0001)) {
					String discountText = program.getLiteral("Discount") + "\n(" +
							(currentOrder.discountPercent * 100.0) + "%" + ") " +
							decimal.format(currentOrder.discountAmount);
					locationName.setText(discountText);
					locationName.setTextSize(totalFontsize);
					row.addView(locationName, rowParams);
				}
				
			}
			// The label cell matches the row height, while the amount cell wraps its text and
			// keeps pad on its right.
			TableRow.LayoutParams cellParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			cellParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			cellParams.setMargins(0,0,0,0);
			row.addView(label,cellParams);
			cellParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cellParams.setMargins(0,0,pad,0);
			cellParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			row.addView(amount,cellParams);
			
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			row.setGravity(Gravity.RIGHT);
			addView(row, params);
		}
	}
	// ===================================================================================================================
	class ChangeView extends TableLayout{
		
		DecimalFormat decimal = null;
		
		public ChangeView(Context context) {
			super(context);
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
			String pattern = String.format("%s%s%s%s",
					program.getLiteral("$") + " ","####0.00;",program.getLiteral("$") + " ","-####0.00");
			decimal = new DecimalFormat(pattern);

			TableRow row = new TableRow(context);
			TextView changeView = new TextView(context);
			changeView.setTextColor(textColor);
			changeView.setTextSize(totalFontsize);
			changeView.setTypeface(totalTypeface);
			changeView.setGravity(Gravity.CENTER);
			String changeText = program.getLiteral("Change:") + " " + decimal.format(change);
			changeView.setText(changeText);
			TableRow.LayoutParams cellParams = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			cellParams.gravity = Gravity.CENTER;
			cellParams.weight = 1;
			cellParams.setMargins(0,0,0,0);
			row.addView(changeView,cellParams);
			
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.BOTTOM;
			params.weight = 1;
			addView(row, params);
		}
	}
	// ===================================================================================================================
	@Override
	public int getHeight() {
		// Returns the height added beyond the initial one: zero before showCurrentOrder has run,
		// and saveHigh after it has doubled viewHigh.
		if (saveHigh != viewHigh) return viewHigh - saveHigh;
		return 0;
	}
	// ===================================================================================================================
	@Override
	public void showChange(double amount) {
                if (program == null) return;
                if (layout != null) {
                        if (total != null) layout.removeView(total);
                        if (changeView != null) layout.removeView(changeView);
                        // change must be set before the ChangeView is built, because its
                        // constructor reads this field.
                        this.change = amount;
                        changeView = new ChangeView(program.getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(15,0,15,0);
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        layout.addView(changeView,params);
                        layout.invalidate();
                        main.requestLayout();
                }
	}
}
