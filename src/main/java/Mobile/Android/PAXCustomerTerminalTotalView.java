/*
 * Shows a one-row customer-facing banner on a PAX terminal screen: the location name on the left
 * and, on the right, either the order totals or the change due. initialize must run first. It
 * reads the layout settings (positions and sizes as screen percentages), the fonts, the colours
 * and which figures to show, then calls showCurrentOrder. showCurrentOrder rebuilds the row from
 * the current order and resizes the banner to one, two or three times its base height. showChange
 * swaps the totals for a ChangeView. The inner views read the outer fields when they are built, so
 * those fields must be set before a view is created.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

/**
 * Built by the customer display code. setCurrentOrder must be followed by showCurrentOrder to
 * refresh what is shown.
 */
public class PAXCustomerTerminalTotalView implements DisplayTotalViewBase {

	/**
	 * Point size for the total and change figures; initialize sets it to 30 unless FontSize parses
	 * as an integer.
	 */
	int textSize;
	float smallTextSize;
	/**
	 * Set only by the first constructor. initialize adds the frame to it and reads its screenWidth
	 * and screenHeight.
	 */
	CustomerDisplayConnector parent;
	AccuPOSCore program = null;
	/**
	 * Outer frame that positions the banner row at viewLeft and viewTop; hide and bringToFront
	 * toggle its visibility.
	 */
	FrameLayout main = null;
	LinearLayout layout = null;
	Order currentOrder = null;
	TotalView total = null;
	ChangeView changeView = null;
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	int viewWide = 0; // Calculated view width
	int viewHigh = 0; // Calculated view height
	int viewTop = 0; // Calculated view top
	int viewLeft = 0; // Calculated view left
	int saveHigh = 0; // Base view height
	Typeface typeface = null;
	Typeface totalTypeface = null;
	boolean portrait = true;	
	int background = 0;
	int textcolor = Color.WHITE;
	/**
	 * Last amount passed to showChange. A nonzero value makes showCurrentOrder return early when
	 * there is no order, which keeps the change on screen.
	 */
	double change = 0.0;
	boolean showTotal = false;
	boolean showAmountDue = false;
	boolean showDiscount = false;
	String locationNameText = "";
	/**
	 * Controls whether a long press on the location name opens the options menu; only an
	 * EnableMenus value of "False" turns it off.
	 */
	boolean enableMenus = true;

	public PAXCustomerTerminalTotalView(CustomerDisplayConnector parent) {
		this.parent = parent;
		this.program = parent.getProgram();
	}
	
	public PAXCustomerTerminalTotalView(AccuPOSCore program) {
		this.program = program;
	}
	public void setCurrentOrder(Order currentOrder) {
		this.currentOrder = currentOrder;
	}
	
	/**
	 * Rebuilds the banner row and recomputes viewHigh from saveHigh, so it needs initialize to
	 * have set layout, main and saveHigh first.
	 */
	public void showCurrentOrder() {
		Order order = this.currentOrder;
		double momentaryDue;
		
		if (program == null)
			return;
		
		// Change counts as nonzero only outside ±0.001, so the change view stays up until an order
		// is set again.
		if (order == null && (change < -0.001 || change > 0.001)) {
			return;
		}

		if (this.layout != null) {
			this.layout.removeAllViews();
		}
		if (order != null) {
			// Amount still owed on the snap-eligible subtotal, taxable plus nontaxable, minus the
			// amount already tendered.
			momentaryDue = (order.snapTaxable + order.snapNontaxable) - order.snapTendered;
		}
		else {
			momentaryDue = 0.0;
		}
		// Sizes the banner by how many lines the totals need. With saveHigh 100, an amount owed
		// and both Due and Total enabled give 300. An amount owed with only one of them gives 200.
		// An order with nothing owed gives 200 when both are enabled and 100 otherwise. No order
		// gives 100.
		if (momentaryDue > 0.0) {
			if (this.showAmountDue & this.showTotal) {
				viewHigh = 3 * saveHigh;
			}
			else {
				viewHigh = 2 * saveHigh;
			}
		}
		else {
			if (this.currentOrder == null) {
				viewHigh = saveHigh;
			}
			else if (this.showAmountDue & this.showTotal) {
				viewHigh = 2 * saveHigh;
			}
			else {
				viewHigh = 1 * saveHigh;
			}
		}
		TextView locationName = new TextView(program.getContext());
		locationName.setTypeface(typeface);
		locationName.setTextSize(smallTextSize);
		locationName.setBackgroundColor(background);
		locationName.setTextColor(textcolor);
		locationName.setGravity(Gravity.LEFT);
		locationName.setText(locationNameText);
		locationName.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (enableMenus)
					program.showOptionsMenu();
				return true;
			}});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int extraSpace = 0;
		// The bottom margin pushes the name toward the top when the banner has grown. 2 * saveHigh
		// / 2 equals saveHigh, so with saveHigh 100 the margin is 100 when an amount is owed and
		// 50 otherwise.
		if (viewHigh > saveHigh && showAmountDue && showTotal) {
			if (momentaryDue > 0.0) {
				extraSpace = 2 * saveHigh / 2;
			}
			else {
				extraSpace = saveHigh / 2;
			}
		}
		params.setMargins((int) 15, 0, (int) 15, extraSpace);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.weight = 3.0f;
        this.layout.addView(locationName, params);
        int numberOfItems = 0;
        if (this.currentOrder != null && this.currentOrder.lineItems != null) {
        	numberOfItems = this.currentOrder.lineItems.size();
        }
        if (change > -0.001 || change < 0.001) {
	        this.change = 0.0;
			// TotalView reads currentOrder, the show flags and viewHigh while it is being built,
			// so it is created only after viewHigh has been computed above.
			total = new TotalView(program.getContext());
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins((int) 15, 0, (int) 15, 0);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	        this.layout.addView(total, params);
        }

        // The row is removed from and re-added to the frame with fresh params so that the new
        // viewHigh takes effect.
        main.removeAllViews();
        this.layout.setBackgroundColor(background);
        this.layout.requestLayout();
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        mainParams.setMargins(viewLeft, viewTop, 0, 0);
        mainParams.gravity = Gravity.TOP;
        main.addView(this.layout, mainParams);
	}

	@Override
	public void initialize(Hashtable data) {
		main = new FrameLayout(program.getContext());
		layout = new LinearLayout(program.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (data != null) {

			// Position
			String item = (String) data.get("Top");
			if (item != null && item.length() > 0) {
				top = Integer.parseInt(item);
			}
			item = (String) data.get("Left");
			if (item != null && item.length() > 0) {
				left = Integer.parseInt(item);
			}
			
			// Size
			item = (String) data.get("Width");
			if (item != null && item.length() > 0) {
				width = Integer.parseInt(item);
			}
			item = (String) data.get("Height");
			if (item != null && item.length() > 0) {
				height = Integer.parseInt(item);
			}
			
			// Orientation
			item = (String) data.get("Orientation");
			// Any Orientation other than "Landscape" (case-insensitive) keeps portrait mode.
			if (item != null && item.compareToIgnoreCase("Landscape") == 0) {
				portrait = false;
			}
			
			// Background colors
			item = (String) data.get("BackgroundColor");
			if (item != null && item.length() > 0) {
				try {
					// An unparseable BackgroundColor falls back to transparent, and an unparseable
					// TextColor falls back to white.
					background = Color.parseColor(item);
					layout.setBackgroundColor(Color.parseColor(item));
				}
				catch(Exception exception) {
					background = Color.TRANSPARENT;
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			// Text color
			item = (String) data.get("TextColor");
			if (item != null && item.length() > 0) {
				try {
					textcolor = Color.parseColor(item);
				}
				catch(Exception exception) {
					textcolor = Color.WHITE;
				}
			}
			
			parent.addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			// A name starting with "android:" selects a system font family; any other name loads
			// name.ttf from the assets. Underscores in FontName become spaces.
			String fileName = "android:arial";
			String fontName = (String) data.get("FontName");
			if (fontName != null && fontName.length() > 0) {
				fileName = fontName.replaceAll("_", " ");
			}
			String fontStyle = (String) data.get("FontStyle");
			if (fontStyle == null) {
				fontStyle = "Plain";
			}

			int fontStyleInt = Typeface.NORMAL;
			// Style names are matched case-insensitively. Any name other than BOLD, ITALIC or
			// BOLDITALIC, including the "Plain" default, stays NORMAL.
			if (fontStyle != null && fontStyle.compareToIgnoreCase("BOLD") == 0) {
				fontStyleInt = Typeface.BOLD;
			}
			if (fontStyle != null && fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				fontStyleInt = Typeface.ITALIC;
			}
			if (fontStyle != null && fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				fontStyleInt = Typeface.BOLD_ITALIC;
			}
			
			if (fileName.toLowerCase().contains("android:")) {
				// substring(8) drops the 8-character "android:" prefix, so "android:arial" asks
				// for the "arial" family.
				typeface = Typeface.create(fileName.substring(8), fontStyleInt);
			}
			else {
				String assetName = fileName + ".ttf";
				try {
					// Asset file names are looked up in lower case
					typeface = Typeface.createFromAsset(this.program.getAssets(), assetName.toLowerCase());
				}
				catch(Exception exception) {
					// When the asset font is missing, typeface keeps its previous value and the
					// user sees a toast.
					Toast.makeText(this.program.getContext(), "Font " + assetName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}	
			
			// Font for the total amounts
			fontStyle = (String)data.get("TotalFontStyle");
			if (fontStyle == null) {
				fontStyle = "Plain";
			}

			fontStyleInt = Typeface.NORMAL;
			if (fontStyle != null && fontStyle.compareToIgnoreCase("BOLD") == 0) {
				fontStyleInt = Typeface.BOLD;
			}
			if (fontStyle != null && fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				fontStyleInt = Typeface.ITALIC;
			}
			if (fontStyle != null && fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				fontStyleInt = Typeface.BOLD_ITALIC;
			}
			
			if (fileName.toLowerCase().contains("android:")) {
				totalTypeface = Typeface.create(fileName.substring(8), fontStyleInt);
			}
			else {
				String assetName = fileName + ".ttf";
				try {
					// Asset file names are looked up in lower case
					totalTypeface = Typeface.createFromAsset(this.program.getAssets(), assetName.toLowerCase());
				}
				catch(Exception exception) {
					Toast.makeText(this.program.getContext(), "Font " + assetName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}	

			// Non-numeric font sizes fall back to 30 for totals and 12 for the location name.
			textSize = 30;
			item = (String) data.get("FontSize");
			if (item != null) {
				try {
					if (item.length() > 0) {
						textSize = Integer.parseInt(item);
					}
				}
				catch(Exception exception) {
					textSize = 30;
				}
			}

			smallTextSize = 12;
			item = (String) data.get("FontSmallSize");
			if (item != null) {
				try {
					if (item.length() > 0) {
						smallTextSize = Integer.parseInt(item);
					}
				}
				catch(Exception exception) {
					smallTextSize = 12;
				}
			}

			// Items to display
			item = (String) data.get("Total");
			if (item != null && item.equalsIgnoreCase("True")) {
				showTotal = true;
			}
			item = (String) data.get("Due");
			if (item != null && item.equalsIgnoreCase("True")) {
				showAmountDue = true;
			}
			item = (String) data.get("Discount");
			if (item != null && item.equalsIgnoreCase("True")) {
				showDiscount = true;
			}
			item = (String) data.get("EnableMenus");
			if (item != null && item.equalsIgnoreCase("False")) {
				enableMenus = false;
			}
			else {
				enableMenus = true;
			}

			// The company name from the program takes precedence; the Name setting is used only
			// when there is no company info.
			Company company = program.getCompanyInfo();
			if (company != null) {
				locationNameText = company.name;
			}
			else {
				item = (String) data.get("Name");
				if (item != null && !item.isEmpty()) {
					locationNameText = item;
				}
			}

		}
		// Calculate screen size
		int screenWide = parent.screenWidth;
		int screenHigh = parent.screenHeight;

		// Put the screen in the right orientation
		if (portrait) {
			if (screenWide > screenHigh) {
				screenWide = parent.screenHeight;
				screenHigh = parent.screenWidth;
			}
		}
		else {
			if (screenWide < screenHigh) {
				screenWide = parent.screenHeight;
				screenHigh = parent.screenWidth;
			}
		}
		
		// Calculate view size/position
		int newWide = (width * screenWide) / 100;
		int newHigh = (height * screenHigh) / 100;

		viewWide = (width * screenWide) / 100;
		viewHigh = (height * screenHigh) / 100;
		viewTop = (screenHigh * top) / 100;
		viewLeft = (screenWide * left) / 100;
		
		// Save the height for computing a modified height depending on 
		// what the order shows
		saveHigh = viewHigh;
		showCurrentOrder();
	}
	
	@Override
	public void bringToFront() {
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
	}

	@Override
	public void hide() {
		main.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the extra height above the base, so a banner grown from 100 to 300 returns 200;
	 * returns 0 when the banner is at base height.
	 */
	public int getHeight() {
		int adjust = 0;
		if (saveHigh != viewHigh) {
			adjust = 1 * (viewHigh - saveHigh);
		}
		return adjust;
	}

	/**
	 * Replaces the totals or an earlier change view with a new ChangeView. change is stored first
	 * because ChangeView formats that field while it is being built.
	 */
	public void showChange(double amount) {
		if(program == null)
			return;
		if(layout == null)
			return;
		if(total != null)
			layout.removeView(total);
		if (changeView != null) {
			layout.removeView(changeView);
		}
		this.change = amount;
		changeView = new ChangeView(program.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) 15, 0, (int) 15, 0);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	    this.layout.addView(changeView, params);
	    this.layout.invalidate();
	    this.main.requestLayout();
	}


	/**
	 * One centered line showing the change literal and the formatted value of the outer change
	 * field.
	 */
	class ChangeView extends TableLayout {
		DecimalFormat decimal = null;
		public ChangeView(Context context) {
			super(context);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			String total = program.getLiteral("$") + " ";
			// The positive and negative subpatterns both start with the currency literal and a
			// space. For example, 12.5 shows as the literal, a space and 12.50, and -3 shows as
			// the literal, a space and -3.00.
			String styleOfNumbers = total.concat("#".concat("###0.00;"));
			styleOfNumbers = styleOfNumbers.concat(total);
			styleOfNumbers = styleOfNumbers.concat("-").concat("#".concat("###0.00"));
			String value = "" + styleOfNumbers;
			decimal = new DecimalFormat(value);
			
			TableRow row = new TableRow(context);
			TextView item = new TextView(context);
			item.setTextColor(textcolor);
			item.setTextSize(textSize);
			item.setTypeface(totalTypeface);
			
			item.setGravity(Gravity.CENTER);
			item.setText(program.getLiteral("Change:") + " " + decimal.format(change));
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
	        params.weight = 1.0f;
	        params.setMargins(0, 0, 0, 0);
	        row.addView(item, params);
			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
			rowParams.gravity = Gravity.BOTTOM;
			rowParams.weight = 1.0f;
			addView(row,rowParams);
		}
	}

	/**
	 * One table row with an optional discount cell, then a label column and an amount column.
	 * Multiple figures are stacked with newlines in matching order, so each label sits beside its
	 * amount.
	 */
	class TotalView extends TableLayout {
		DecimalFormat decimal = null;
		public TotalView(Context context) {
			super(context);
			Tender markerTender = null;
			double snapTaxRecalcAmount = 0.0;
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			String total = program.getLiteral("$") + " ";
			String styleOfNumbers = total.concat("#".concat("###0.00;"));
			styleOfNumbers = styleOfNumbers.concat(total);
			styleOfNumbers = styleOfNumbers.concat("-").concat("#".concat("###0.00"));
			String value = "" + styleOfNumbers;
			decimal = new DecimalFormat(value);
			
			TableRow row = new TableRow(context);
			TextView textView = new TextView(context);
			textView.setTypeface(totalTypeface);
			textView.setTextColor(textcolor);
			textView.setTextSize(textSize);
			textView.setGravity(Gravity.CENTER);
			TextView item = new TextView(context);
			item.setTypeface(totalTypeface);
			item.setTextSize(textSize);
			item.setGravity(Gravity.RIGHT);
			item.setTextColor(textcolor);
			TextView itemData = new TextView(context);
			itemData.setTypeface(totalTypeface);
			itemData.setTextColor(textcolor);
			itemData.setTextSize(textSize);
			itemData.setGravity(Gravity.RIGHT);
			String labelText = "";
			if(currentOrder != null && currentOrder.tenderings != null) {
				// Find the latest card tender, then the "G" tender linked to it
				int count = program.getCurrentOrder().tenderings.size();
				for(int i = 0; i < count; i++) {
					Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
					if (markerTender == null && !tender.cardNumber.isEmpty()) {
						markerTender = tender;
					}
					if (!tender.cardNumber.isEmpty() && tender.created > markerTender.created) {
						markerTender = tender;
					}
				}
				if (markerTender != null) {
					for(int i = 0; i < count; i++) {
						Tender tender = (Tender) program.getCurrentOrder().tenderings.get(i);
						// The first tender whose status contains "G" and whose masterId equals the
						// marker's id supplies the amount that is added to the displayed order
						// total.
						if (tender.status.contains("G") && tender.masterId == markerTender.id) {
							snapTaxRecalcAmount = tender.amount;
							break;
						}
					}
				}
			}

			if (currentOrder != null) {
				double amountDue = (currentOrder.snapTaxable + currentOrder.snapNontaxable) - currentOrder.snapTendered;
				labelText = "";
				
				// The Due line is shown when Due is enabled or when Total is not. It shows the
				// order total minus the program's tender total.
				if (showAmountDue || (!showTotal)) {
					labelText = program.getLiteral("Due:") + " ";
					item.setText(labelText);
					double remaining = currentOrder.total - program.getTenderTotal();
					String amounttext = decimal.format(remaining);
					itemData.setText(amounttext);
				}
				// Adds the order total plus the linked "G" tender amount. When a Due line already
				// exists, the new figure is appended below it, keeping the label lines and amount
				// lines aligned.
				if (showTotal) {
					if (labelText.isEmpty()) {
						labelText = program.getLiteral("Order Total:") + " ";
					}
					else {
						labelText = labelText + "\n" + program.getLiteral("Order Total:") + " ";
					}
					item.setText(labelText);
					String amounttext = decimal.format(currentOrder.total + snapTaxRecalcAmount);
					String temp = itemData.getText().toString();
					if (!temp.isEmpty()) {
						amounttext = temp + "\n" + amounttext;
					}
					itemData.setText(amounttext);
					item.setEnabled(true);
				}
				// The Snap Total line appears only when an EBT card tender exists and the snap
				// amount owed is nonzero. The tolerances differ: -0.0001 below zero and 0.001
				// above.
				if (program.getEbtCardTender() != null && ((amountDue < -0.0001) || (amountDue > 0.001))) {
					labelText = item.getText().toString();
					if (labelText.isEmpty()) {
						labelText = program.getLiteral("Snap Total: ");
					}
					else {
						labelText = labelText + "\n" + program.getLiteral("Snap Total: ");
					}
					item.setText(labelText);
					String amounttext = decimal.format(amountDue);
					String temp = itemData.getText().toString();
					if (!temp.isEmpty()) {
						amounttext = temp + "\n" + amounttext;
					}
					itemData.setText(amounttext);
					item.setEnabled(true);
				}
			}
			else {
				// With no order, a single label is shown with an amount of 0.00 and is greyed out
				// through setEnabled(false).
				if (showAmountDue || (!showTotal)) {
					labelText = program.getLiteral("Due:") + " ";
				}
				else if (showTotal) {
					labelText = program.getLiteral("Order Total:") + " ";
				}
				item.setText(labelText);
				double amountDue = 0.0;
				itemData.setText(decimal.format(amountDue));
				item.setEnabled(false);
			}
			
			// The discount cell takes the banner's current height, viewHigh, so it should be built
			// after showCurrentOrder has set it.
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, viewHigh);
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			params.setMargins(0, 0, 10, 0);
			// discountPercent is stored as a fraction. 0.15 shows as "(15.0%) ", followed by the
			// formatted discountAmount. The cell appears only when the discount is outside
			// ±0.0001.
			if (showDiscount && currentOrder != null && (currentOrder.discountAmount < -0.0001 || currentOrder.discountAmount > 0.0001)) {
				String discountPercent = "(" + currentOrder.discountPercent * 100.0 + "%) ";
				textView.setText(program.getLiteral("Discount") + "\n" + discountPercent + decimal.format(currentOrder.discountAmount));
				textView.setTextSize(textSize);
				row.addView(textView, params);
			}

	        params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
	        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

			params.setMargins(0, 0, 0, 0);
	        row.addView(item, params);
	        
	        params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
	        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	        row.addView(itemData, params);
	        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
	        rowParams.gravity = Gravity.BOTTOM;
	        rowParams.weight = 1.0f;
			addView(row,rowParams);
		}
	}


}
