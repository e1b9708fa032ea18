/*
 * Builds and refreshes a payments tab for the point-of-sale app, showing the current order's
 * totals and tenders and offering buttons that start card, gift card, other-tender and optional
 * Como flows. The initialize method reads the tab settings, creates the root FrameLayout and inner
 * RelativeLayout, registers the tab, and draws the page once. The showPage method tears down and
 * rebuilds every child view from the order on the shared AccuPOS object, so it must run again
 * after any tender or order change. The show, tabActivated and tabClicked methods are the tab
 * bar's hooks; the tender-removal listener calls showPage itself after a removal.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.TabBarEnabled;

import QuasaLix.Tender;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * A tab-bar page whose whole view tree is rebuilt from the current order on each showPage call.
 * The order held by program is the only source of the amounts shown. The Due row sits at the
 * bottom right, and the summary rows are chained upward from it with ABOVE rules. The action
 * buttons are chained downward from the top left with BELOW rules.
 */
public class PaymentsTabViewUK implements TabBarEnabled 
{
	/**
	 * Root container added to the activity at full size; it holds only layout, positioned by
	 * margins computed in showPage.
	 */
	FrameLayout main = null;
	/**
	 * Holds every row, separator and button of the page; it is cleared and refilled on each
	 * showPage call.
	 */
	RelativeLayout layout = null;
	
	/**
	 * Position and size of the tab as whole-number percentages of the screen, read from the Top,
	 * Left, Width and Height settings in initialize.
	 */
	int top;
	int left;
	int width;
	int height;
	
	/**
	 * Pixel geometry derived from the percentage fields on each showPage call; it is used for the
	 * layout's size and margins and for the button widths.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	
	/**
	 * True unless the Orientation setting is "Landscape"; it picks the screen orientation and the
	 * size of the summary table.
	 */
	boolean portrait = true;
	 
	/**
	 * Text settings applied to every label and button; typeface stays null when a font asset fails
	 * to load.
	 */
	int fontSize = 14;
	Typeface typeface = null;
	/**
	 * Colour parsed from the BackgroundColor setting; it is reapplied at the end of each rebuild,
	 * and it stays 0 when the setting is missing or does not parse.
	 */
	int background = 0;
	
	AccuPOS program;
	/**
	 * Configuration flag that decides whether the auto gratuity row is shown at all. It is
	 * separate from the order's own autoGratuity flag, which tapping that row toggles.
	 */
	boolean autoGratuity = false;
	
	/**
	 * Only stores the program; the geometry fields keep their zero values until initialize reads
	 * the settings.
	 */
	public PaymentsTabViewUK(AccuPOS context)
	{
		top = 0;
		left = 0;
		width = 0;
		height = 0;
		program = context;
	}

	@Override
	public String getType() 
	{
		return "PaymentTab";
	}	
	
	/**
	 * Rebuilds the page from scratch. The order of the steps matters: the sizes are computed
	 * first, then layout is reattached to main, then the summary rows are stacked from the bottom
	 * up, and finally the buttons are stacked from the top down.
	 */
	public void showPage()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		this.main.setFocusable(false);
			
		layout.setFocusable(false);
		// Formats amounts with at least one integer digit and exactly two decimals, so 0.5 becomes
		// "0.50" and 1234.567 becomes "1234.57".
		DecimalFormat midPrice = new DecimalFormat("####0.00");
		// Main must be emptied before layout is re-added below, because Android rejects adding a
		// view that already has a parent.
		main.removeAllViews();
		
		Point screenSize = program.getDeviceScreenSize(portrait, false);
		
		int screenWide = screenSize.x;
		int screenHigh = screenSize.y;

		// Converts the percentages to pixels with integer arithmetic; for example, width 50 on a
		// 1080-pixel screen gives 50 * 1080 / 100 = 540.
		int newWide = Math.round(width * screenWide / 100);
		int newHigh = Math.round(height * screenHigh / 100);
		
		// The summary table takes 35% of the tab's width in landscape and 50% in portrait, where
		// the right margin also drops from 20 to 10 pixels.
		int tableWidth = (int)Math.round((double)newWide * 0.35d);
		
		int right = 20;
		if (portrait)
		{
			tableWidth = (int)Math.round((double)newWide * 0.50d);
			right = 10;
		}
		viewWide = Math.round(width * screenWide / 100);
		viewHigh = Math.round(height * screenHigh / 100);
		viewTop = Math.round(screenHigh * top / 100);
		viewLeft = Math.round(screenWide * left / 100);
		
		int maxTenders = 0;
		// This counts every tender, including voided ones that the loop below skips, so voided
		// tenders still shrink the button height.
		if (program.currentOrder != null && program.currentOrder.tenderings != null)
			maxTenders = program.currentOrder.tenderings.size();
		
		boolean como = program.hasComo();
		
		// Button count used only for sizing. It is five by default and seven when Como is enabled,
		// which matches the two extra Como buttons.
		int plusItems = 5;
		if (como)
			plusItems = 7;
		
		// Shares the height among buttons and rows. With 5 items, no tenders and newHigh 800, the
		// divisor is ((5 + 0) / 2 + 15) / 2 = 8 in integer division, so controlHigh is 100. The
		// divisor is at least 7, so it is never zero.
		int controlHigh = newHigh / ((((plusItems + maxTenders) / 2) + 15) / 2);
		
		double sepPercent = 0.05;
		// Five percent of each slot goes to the separator line beneath it; with controlHigh 100,
		// splitter is 5 and each button is 95 pixels high.
		int splitter = (int)(controlHigh * sepPercent);
		int controlHigh2 = controlHigh - splitter;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
		params.setMargins(viewLeft, viewTop, 0, 0);
		params.gravity = Gravity.TOP;
		main.addView(layout, params);
			
		// Clears the previous rebuild's children so the rows and buttons are not duplicated.
		layout.removeAllViews();
			
		// Add Due
		RelativeLayout.LayoutParams pParams = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		pParams.setMargins(20, 0, right, 20);	
		LinearLayout tableRow = new LinearLayout(program.getContext());
		tableRow.setId(5003);
		
		double tenderTotal = 0.0d;
		double total = 0.0;
		double dueTotal = 0.0;
		// With no order loaded, Due, Total, VAT and the other amounts all display as 0.00.
		if (program.currentOrder != null)
		{
			total = program.currentOrder.total;
			tenderTotal = program.getTenderTotal();
			// The amount still owed is the order total minus the sum of the tenders. For example,
			// a total of 25.00 with 10.00 tendered shows 15.00, and an overpayment shows a
			// negative value.
			dueTotal = total - tenderTotal;
		}
		
		TextView amount = new TextView(program.getContext());
		amount.setTypeface(typeface);
		amount.setTextSize(fontSize);
		amount.setText(midPrice.format(dueTotal));
		amount.setId(5000);
		amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
		LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		hParams.weight = 0.50f;
		hParams.rightMargin = 50;
		
		TextView tv = new TextView(program.getContext());
		tv.setTypeface(typeface);
		tv.setTextSize(fontSize);
		tv.setText(midPrice.format(dueTotal));
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setId(5001);
		tv.setText(program.getLiteral("Due:"));
		LinearLayout.LayoutParams hParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		hParams2.weight = 0.50f;
		hParams2.rightMargin = 50;
		
		tableRow.addView(tv, hParams2);
		tableRow.addView(amount, hParams);
			
		pParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		pParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(tableRow, pParams);
		
     	// A line
		ImageView image = new ImageView(program.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		String packageName = program.getActivity().getPackageName();
		// Looks up the "line" drawable by name. Its id is reused as the background of every
		// separator on the page, and a lookup that finds nothing yields 0, which leaves those
		// separators with no background.
		int id = program.getActivity().getResources().getIdentifier("line", "drawable", packageName);
		image.setBackgroundResource(id);

		image.setId(5002);
		RelativeLayout.LayoutParams sepParams = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		sepParams.setMargins(20, 0, 20, 0);
		sepParams.addRule(RelativeLayout.ABOVE, tableRow.getId());
		sepParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(image, sepParams);

		
		// Tracks the view the next summary row must sit ABOVE; it starts at the separator above
		// the Due row.
		View previous = image;
		int id2 = image.getId();
		
		// Add Tenders
		for (int i = 0; i < maxTenders; i++)
		{
			// Casts each element of the order's tenderings list to Tender; any other element type
			// would throw a ClassCastException here.
			Tender tender = (Tender)program.currentOrder.tenderings.get(i);
			
			// If a Void Tender, don't display it
			if (tender.status.equalsIgnoreCase("V"))
				continue;
				
			tableRow = new LinearLayout(program.getContext());
			// Ids come from the list index, so skipping a voided tender leaves a gap but never
			// reuses an id.
			tableRow.setId(5005 + i);
			// The tag carries the Tender to RemoveTenderClickListener, so both the row and its X
			// label open the remove dialog for this tender.
			tableRow.setTag(tender);
			tableRow.setOnClickListener(new RemoveTenderClickListener());
			
			amount = new TextView(program.getContext());
			amount.setTypeface(typeface);
			amount.setTextSize(fontSize);
			amount.setText(midPrice.format(tender.amount));
			amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
			hParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			hParams.weight = 0.50f;
			hParams.rightMargin = 10;
			
			LinearLayout.LayoutParams hParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hParams3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			hParams3.weight = 0.50f;
	
			
			tv = new TextView(program.getContext());
			tv.setTypeface(typeface);
			tv.setTextSize(fontSize);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			String message = "Tendered";
			// Falls back to the "Tendered" label when the tender has no description or an empty
			// one.
			if (tender.description != null && tender.description.length() > 0)
				message = tender.description;
			tv.setText(message);
			
			tableRow.addView(tv, hParams3);
			tableRow.addView(amount, hParams);
		
			program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			
			LinearLayout.LayoutParams hParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			hParams4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			// A near-zero weight keeps the X label at its natural width while the two 0.5-weighted
			// columns share the rest of the row.
			hParams4.weight = (float)0.01;	
	
			TextView xTxt = new TextView(program);
			xTxt.setText("X");
			xTxt.setPadding(15, 5, 15, 5);
			xTxt.setBackgroundColor(Color.rgb(100, 100, 100));
			xTxt.setTextColor(Color.WHITE);
			xTxt.setTag(tender);
			xTxt.setOnClickListener(new RemoveTenderClickListener());
			tableRow.addView(xTxt, hParams4);
 
			pParams = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			pParams.setMargins(20, 2, right, 2);
			pParams.addRule(RelativeLayout.ABOVE, previous.getId());
			pParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layout.addView(tableRow, pParams);
			
			previous = tableRow;
		}
		
		 
		// Add total
		tableRow = new LinearLayout(program.getContext());
		tableRow.setId(6000);
		
		amount = new TextView(program.getContext());
		amount.setTypeface(typeface);
		amount.setTextSize(fontSize);
		if (program.getCurrentOrder() != null)
			amount.setText(midPrice.format(program.getCurrentOrder().total));
		else
			amount.setText(midPrice.format(0));
		amount.setId(6001);
		amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
		hParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		hParams.weight = 0.50f;
		hParams.rightMargin = 50;
		
		tv = new TextView(program.getContext());
		tv.setTypeface(typeface);
		tv.setTextSize(fontSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setId(6002);
		tv.setText(program.getLiteral("Total:"));
		LinearLayout.LayoutParams hParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams4.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		hParams4.weight = 0.50f;
		
		tableRow.addView(tv, hParams4);
		tableRow.addView(amount, hParams);
		
		pParams = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		pParams.setMargins(20, 0, right, 0);	
		pParams.addRule(RelativeLayout.ABOVE, previous.getId());
		pParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(tableRow, pParams);
		previous = tableRow;
		
		// Add Tax
		tableRow = new LinearLayout(program.getContext());
		tableRow.setId(6003);
		
		tv = new TextView(program.getContext());
		tv.setTypeface(typeface);
		tv.setTextSize(fontSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setId(6004);
		tv.setText(program.getLiteral("VAT:"));
		LinearLayout.LayoutParams hParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams8.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		hParams8.weight = 0.50f;
		
		tableRow.addView(tv, hParams8);
		
		amount = new TextView(program.getContext());
		amount.setTypeface(typeface);
		amount.setTextSize(fontSize);
		if (program.getCurrentOrder() != null)
				amount.setText(midPrice.format(program.getCurrentOrder().totalTax));
		else
			amount.setText(midPrice.format(0));
		amount.setId(6004);
		amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
		LinearLayout.LayoutParams hParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams9.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		hParams9.weight = 0.50f;
		hParams9.rightMargin = 50;
		
		tableRow.addView(amount, hParams9);
		
		pParams = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		pParams.setMargins(20, 0, right, 0);	
		pParams.addRule(RelativeLayout.ABOVE, previous.getId());
		pParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(tableRow, pParams);	
		previous = tableRow;
		
		// Add Gratuity 
		tableRow = new LinearLayout(program.getContext());
		tableRow.setId(6013);
		// Tapping the gratuity row flips the order's own gratuity flag and reports the change
		// through orderChanged; with no order loaded, the tap does nothing.
		tableRow.setOnClickListener(new OnClickListener()
			{
				public void onClick (View view)
				{
					if(program.currentOrder != null)
					{
						program.currentOrder.autoGratuity = !program.currentOrder.autoGratuity;
						program.orderChanged();
					}
				}
			});		

		tv = new TextView(program.getContext());
		tv.setTypeface(typeface);
		tv.setTextSize(fontSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setId(6014);
		tv.setText(program.getLiteral("Auto gratuity:"));
		LinearLayout.LayoutParams hParams18 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams18.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		hParams18.weight = 0.50f;
		
		tableRow.addView(tv, hParams18);
		
		amount = new TextView(program.getContext());
		amount.setTypeface(typeface);
		amount.setTextSize(fontSize);
		if (program.getCurrentOrder() != null)
			amount.setText(midPrice.format(program.getCurrentOrder().autoGratuityAmount));
		else
			amount.setText(midPrice.format(0));
		amount.setId(6004);
		amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
		LinearLayout.LayoutParams hParams19 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams19.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		hParams19.weight = 0.50f;
		hParams19.rightMargin = 50;
		
		tableRow.addView(amount, hParams19);
		
		RelativeLayout.LayoutParams pParams6 = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		pParams6.setMargins(20, 0, right, 0);	
		pParams6.addRule(RelativeLayout.ABOVE, previous.getId());
		pParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		// The row is added only when the AutoGratuity setting was "True"; otherwise the row and
		// its listener are built but never attached.
		if(this.autoGratuity) { //- only show this if the gratuity tab flag is set
			layout.addView(tableRow, pParams6);
		}
		
		// Add subtotal
		tableRow = new LinearLayout(program.getContext());
		tableRow.setId(6005);
		
		RelativeLayout.LayoutParams pParams3 = new RelativeLayout.LayoutParams(tableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		pParams3.setMargins(20, 0, right, 0);	
		// Above the gratuity row (6013) when shown, otherwise above the tax row (6003)
		if (this.autoGratuity) {
			// Derives the anchor id from this row's id 6005: adding 8 gives 6013 (the gratuity
			// row) and subtracting 2 gives 6003 (the tax row). Changing either of those ids means
			// updating these offsets.
			pParams3.addRule(RelativeLayout.ABOVE, tableRow.getId()+8);
		} else {
			pParams3.addRule(RelativeLayout.ABOVE, tableRow.getId()-2);
		}
		pParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(tableRow, pParams3);
		
		tv = new TextView(program.getContext());
		tv.setTypeface(typeface);
		tv.setTextSize(fontSize);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setId(6006);
		tv.setText(program.getLiteral("Subtotal:"));
		LinearLayout.LayoutParams hParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams6.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		hParams6.weight = 0.50f;
		
		tableRow.addView(tv, hParams6);
		
		amount = new TextView(program.getContext());
		amount.setTypeface(typeface);
		amount.setTextSize(fontSize);
		if (program.getCurrentOrder() != null)
			amount.setText(midPrice.format(program.getCurrentOrder().subTotal));
		else
			amount.setText(midPrice.format(0));
		amount.setId(6007);
		amount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);	
		LinearLayout.LayoutParams hParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hParams7.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		hParams7.weight = 0.50f;
		hParams7.rightMargin = 50;
		
		tableRow.addView(amount, hParams7);
		
		Button h = new Button(program.getContext());
		h.setText(program.getLiteral("Authorize Credit Card"));
		h.setTextColor(Color.WHITE);
		if (typeface != null)
			h.setTypeface(typeface);
		h.setTextSize(fontSize);
		h.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);					
		// The "bulletbutton" drawable is loaded once and set as the background of every action
		// button below.
		int pic_id = program.getActivity().getResources().getIdentifier("bulletbutton", "drawable", program.getActivity().getPackageName());			
		Drawable checkImage = program.getActivity().getResources().getDrawable(pic_id);
		h.setBackgroundDrawable(checkImage);
		RelativeLayout.LayoutParams pParams2b = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
		pParams2b.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		pParams2b.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		h.setId(6008);
		h.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View view) 
			{
				program.showPreAuthCardTenderScreen();
			}
		});	
		
		ImageView sep = new ImageView(program.getContext());
		sep.setScaleType(ImageView.ScaleType.FIT_XY);
		sep.setBackgroundResource(id);
		sepParams = new RelativeLayout.LayoutParams(viewWide, splitter);
		sepParams.addRule(RelativeLayout.BELOW, h.getId());
		sepParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sep.setId(6009);
		
		Button h2 = new Button(program.getContext());
		h2.setText(program.getLiteral("Enter Credit Card Number"));
		h2.setTextColor(Color.WHITE);
		if (typeface != null)
			h2.setTypeface(typeface);
		h2.setTextSize(fontSize);
		h2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
		h2.setBackgroundDrawable(checkImage);
		RelativeLayout.LayoutParams pParams2 = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
		pParams2.addRule(RelativeLayout.BELOW, sep.getId());
		pParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		h2.setId(6010);
		h2.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View view) 
			{
				if (program.currentOrder == null)
					Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else
				{
					program.doManualCreditCard();
					
				}
			}
		});		
		
		ImageView sep2 = new ImageView(program.getContext());
		sep2.setScaleType(ImageView.ScaleType.FIT_XY);
		sep2.setBackgroundResource(id);	
		RelativeLayout.LayoutParams sep2LayoutParams = new RelativeLayout.LayoutParams(viewWide, splitter);
		sep2LayoutParams.addRule(RelativeLayout.BELOW, h2.getId());
		sep2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sep2.setId(6029);
		
		// The gift card button is pinned to the parent's top left and spans the full view width;
		// the remaining buttons and separators chain downward from it with BELOW rules.
		Button h3 = new Button(program.getContext());
		h3.setText(program.getLiteral("Enter Gift Card Number"));
		h3.setTextColor(Color.WHITE);
		if (typeface != null)
			h3.setTypeface(typeface);
		h3.setTextSize(fontSize);
		h3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
		h3.setBackgroundDrawable(checkImage);
		RelativeLayout.LayoutParams pParams3a = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
		pParams3a.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		pParams3a.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		h3.setId(6030);
		layout.addView(h3, pParams3a);
		h3.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Payment actions that need an order first check for one and show a toast instead
				// of starting their flow when none is loaded.
				if (program.currentOrder == null)
					Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else	
					program.doManualGiftCard();
			}
		});		
		
		ImageView sep2b = new ImageView(program.getContext());
		sep2b.setScaleType(ImageView.ScaleType.FIT_XY);
		sep2b.setBackgroundResource(id);
		RelativeLayout.LayoutParams sep2bLayoutParams = new RelativeLayout.LayoutParams(viewWide, splitter);
		sep2bLayoutParams.addRule(RelativeLayout.BELOW, h3.getId());
		sep2bLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sep2b.setId(6039);
		layout.addView(sep2b, sep2bLayoutParams);
		
		Button h4 = new Button(program.getContext());
		h4.setText(program.getLiteral("Check Gift Card Balance"));
		h4.setTextColor(Color.WHITE);
		if (typeface != null)
			h4.setTypeface(typeface);
		h4.setTextSize(fontSize);
		h4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
		h4.setBackgroundDrawable(checkImage);
		RelativeLayout.LayoutParams pParams3b = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
		pParams3b.addRule(RelativeLayout.BELOW, sep2b.getId());
		pParams3b.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		h4.setId(6040);
		layout.addView(h4, pParams3b);
		h4.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Unlike the payment buttons, the balance check runs without checking for a loaded
				// order.
				program.getGiftCardBalance();
			}
		});		
		
		ImageView sep3b = new ImageView(program.getContext());
		sep3b.setScaleType(ImageView.ScaleType.FIT_XY);
		sep3b.setBackgroundResource(id);
		RelativeLayout.LayoutParams pParams2c = new RelativeLayout.LayoutParams(viewWide, splitter);
		pParams2c.addRule(RelativeLayout.BELOW, h4.getId());
		pParams2c.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sep3b.setId(6049);
		layout.addView(sep3b, pParams2c);
		
		Button h5 = new Button(program.getContext());
		h5.setText(program.getLiteral("Other Tender Types"));
		h5.setTextColor(Color.WHITE);
		if (typeface != null)
			h5.setTypeface(typeface);
		h5.setTextSize(fontSize);
		h5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
		h5.setBackgroundDrawable(checkImage);
		RelativeLayout.LayoutParams pParams3c = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
		pParams3c.addRule(RelativeLayout.BELOW, sep3b.getId());
		pParams3c.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		h5.setId(6050);
		layout.addView(h5, pParams3c);
		h5.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View view) 
			{
				if (program.currentOrder == null)
					Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
				else	
					program.doOtherTender();
			}
		});		
		
		ImageView sep3 = new ImageView(program.getContext());
		sep3.setScaleType(ImageView.ScaleType.FIT_XY);
		sep3.setBackgroundResource(id);
		RelativeLayout.LayoutParams sepLayoutParams = new RelativeLayout.LayoutParams(viewWide, splitter);
		sepLayoutParams.addRule(RelativeLayout.BELOW, h5.getId());
		sepLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sep3.setId(6059);
		layout.addView(sep3, sepLayoutParams);
		
		// The Como buttons and their separators are added only when the program reports Como
		// support, which also raised plusItems to seven for sizing.
		if (como)
		{
			Button h6b = new Button(program.getContext());
			h6b.setText(program.getLiteral("Get Como Member Benefits"));
			h6b.setTextColor(Color.WHITE);
			if (typeface != null)
				h6b.setTypeface(typeface);
			h6b.setTextSize(fontSize);
			h6b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
			h6b.setBackgroundDrawable(checkImage);
			RelativeLayout.LayoutParams pParamsCo1 = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
			pParamsCo1.addRule(RelativeLayout.BELOW, sep3.getId());
			pParamsCo1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			h6b.setId(6051);
			layout.addView(h6b, pParamsCo1);
			h6b.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View view) 
				{
						program.getComoBenefits();
				}
			});		
			
			ImageView sep4b = new ImageView(program.getContext());
			sep4b.setScaleType(ImageView.ScaleType.FIT_XY);
			sep4b.setBackgroundResource(id);
			RelativeLayout.LayoutParams paramsCo2 = new RelativeLayout.LayoutParams(viewWide, splitter);
			paramsCo2.addRule(RelativeLayout.BELOW, h6b.getId());
			paramsCo2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			sep4b.setId(6060);
			layout.addView(sep4b, paramsCo2);
	
			Button h7b = new Button(program.getContext());
			h7b.setText(program.getLiteral("Scan Como Item"));
			h7b.setTextColor(Color.WHITE);
			if (typeface != null)
				h7b.setTypeface(typeface);
			h7b.setTextSize(fontSize);
			h7b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);							
			h7b.setBackgroundDrawable(checkImage);
			RelativeLayout.LayoutParams pParamsCo3 = new RelativeLayout.LayoutParams(viewWide, controlHigh2);
			pParamsCo3.addRule(RelativeLayout.BELOW, sep4b.getId());
			pParamsCo3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			h7b.setId(6052);
			layout.addView(h7b, pParamsCo3);
			h7b.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View view) 
				{
						program.showComoScanScreen();
				}
			});		
	
			ImageView sep5b = new ImageView(program.getContext());
			sep5b.setScaleType(ImageView.ScaleType.FIT_XY);
			sep5b.setBackgroundResource(id);
			RelativeLayout.LayoutParams paramsCo4 = new RelativeLayout.LayoutParams(viewWide, splitter);
			paramsCo4.addRule(RelativeLayout.BELOW, h7b.getId());
			paramsCo4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			sep5b.setId(6061);
			layout.addView(sep5b, paramsCo4);
		
			// Both Como buttons are enabled only when the order's customer has a non-empty phone
			// number; otherwise they are disabled and greyed, and a missing order or customer
			// takes the same path.
			if (program.currentOrder != null && program.currentOrder.customer != null && program.currentOrder.customer.phone != null && !program.currentOrder.customer.phone.isEmpty())
			{
				h6b.setEnabled(true);
				h6b.setTextColor(Color.WHITE);
				h7b.setEnabled(true);
				h7b.setTextColor(Color.WHITE);
			}
			else
			{
				h6b.setEnabled(false);
				h6b.setTextColor(Color.LTGRAY);
				h7b.setEnabled(false);
				h7b.setTextColor(Color.LTGRAY);
			}

		}
	
		// Reapplies the configured colour after the rebuild, because initialize sets it on layout
		// before the children exist.
		layout.setBackgroundColor(background);	
	}

	/**
	 * Sets the orientation before rebuilding, because showPage reads the screen size for that
	 * orientation. It then shows the rebuilt page, brings it forward and marks this tab as active.
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();

		program.setMenu("MAIN");
		showPage();
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		program.setTabActive(this);
	}
	
	/**
	 * Called from layout's focus listener so that focusing the page marks this tab as active.
	 */
	public void gotFocus() 
	{
		program.setTabActive(this);
	}
	
	/**
	 * Reads the string settings, creates the views, registers with the tab bar when a TabName is
	 * present, and draws the page. The views are created only when params is non-null, so showPage
	 * relies on a non-null params having been passed here.
	 */
	public void initialize(Hashtable params) 
	{
		String tabName = "";
		if (params != null)
		{
			// Numeric settings are parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException; an empty or missing value keeps the current default.
			String param = (String)params.get("Top");
			if (param != null && param.length() > 0)
				top = Integer.parseInt(param);
			param = (String)params.get("Left");
			if (param != null && param.length() > 0)
				left = Integer.parseInt(param);
			param = (String)params.get("Width");
			if (param != null && param.length() > 0)
				width = Integer.parseInt(param);	
			param = (String)params.get("Height");
			if (param != null && param.length() > 0)
				height = Integer.parseInt(param);	
			tabName = (String)params.get("TabName");	
			
			// Font
			String fontName = (String)params.get("FontName");
			// A missing font name defaults to the built-in Arial family; otherwise underscores in
			// the setting stand for spaces.
			if (fontName == null || fontName.length() <= 0)
				fontName = "android:arial";
			else
				fontName = fontName.replaceAll("_", " ");
			String fontStyle = (String)params.get("FontStyle");
			param = (String)params.get("FontSize");
			if (param != null && param.length() > 0)
				fontSize = Integer.parseInt(param);
			// A missing style counts as plain. Only the exact words BOLD, ITALIC and BOLDITALIC,
			// in any case, change it from normal.
			if (fontStyle == null)
				fontStyle = "Plain";
			int style = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				style = Typeface.BOLD;
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				style = Typeface.ITALIC;
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				style = Typeface.BOLD_ITALIC;
				  
			// Names with an "android:" prefix are system families, and the eight-character prefix
			// is cut off. Any other name is loaded from the app assets as a lowercased .ttf file,
			// and a load failure shows a toast and leaves typeface null.
			if (fontName.toLowerCase().contains("android:"))
				typeface = Typeface.create(fontName.substring(8), style);
			else
			{
				String fontFile = fontName + ".ttf";
				try 
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase()); 
				} 
				catch (Exception e) 
				{
					Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}
			
			//autogratuity tab.  show if requested, hide otherwise.
			param = (String)params.get("AutoGratuity");
			// Only the value "True", in any case, turns the gratuity row on; any other value keeps
			// it hidden.
			if(param != null && param.equalsIgnoreCase("True")) 
			{
				autoGratuity = true;
			}
	
			main = new FrameLayout(program);
			// The key listeners return false so that key events pass on to other handlers.
			main.setOnKeyListener(new OnKeyListener() 
									{
										@Override
										public boolean onKey(View view, int keyCode, KeyEvent keyevent) 
										{										
											return(false);
										}
									});
			layout = new RelativeLayout(program);			
			layout.setFocusable(false);
			layout.setPadding(0, 0, 0, 0);
			// An empty click listener makes taps on the page's background a no-op.
			layout.setOnClickListener(new OnClickListener()
									  {
										public void onClick(View view)
										{
										}
									  });
			layout.setOnKeyListener(new OnKeyListener() 
									{
										@Override
										public boolean onKey(View view, int keyCode, KeyEvent keyevent) 
										{
											return(false);
										}
									});
			
			// Focus on the inner layout, not just a tab click, is enough to make this tab the
			// active one.
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() 
											{
												@Override
												public void onFocusChange(
														View v, boolean hasFocus) {
													if (hasFocus)
														gotFocus();
												}
						                        	 
											});	  	
			
			param = (String)params.get("Orientation");
			if (param != null && param.length() > 0)
			{
				if (param.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
			}
			
			// Get background color
			param = (String)params.get("BackgroundColor");
			if (param != null && param.length() > 0)
			{
				try 
				{
					// Color.parseColor accepts forms such as "#RRGGBB" or a colour name. An
					// unparsable value makes the layout transparent and leaves the background
					// field at 0.
					background = Color.parseColor(param);
					layout.setBackgroundColor(background);
				} 
				catch (Exception e) 
				{
					layout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			
			// The root frame fills the activity's content area; the tab's own size and position
			// are applied inside it by showPage.
			program.addContentView(main, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		
		// Without a TabName the page is built but never added to the tab bar.
		if (tabName != null && tabName.length() > 0)
		{
			program.addToTabBar(this, tabName);
			setTabBackground();
		}

		showPage();
	}

	public void setTabBackground() 
	{
	}
	
	/**
	 * Activation shows and rebuilds the page. Deactivation hides it and stops listening for
	 * terminal card swipes, which tabClicked turns back on.
	 */
	public void tabActivated(boolean active) 
	{
		if (active)
			show();
		else
		{
			main.setVisibility(View.INVISIBLE);
			program.listenForTerminalSwipe(false);
		}
	}

	public void tabClicked() 
	{
		program.listenForTerminalSwipe(true);
	}
	
	/**
	 * Shared by each tender row and its X label. It reads the Tender from the clicked view's tag,
	 * so that tag must be set before any click.
	 */
	class RemoveTenderClickListener implements OnClickListener
	{

		public void onClick(View view) 
		{
			final Tender tnd = (Tender)view.getTag();
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(program);
			dialog.setTitle(program.getLiteral("Are you sure you want to remove this payment?"));
			dialog.setPositiveButton(program.getLiteral("Yes"), new DialogInterface.OnClickListener() 
	  			    	{
		    				public void onClick(DialogInterface dialog, int which)
		    				{ 	
		    					// After the tender is removed, the page is rebuilt so the Due
		    					// amount and the tender list reflect the change.
		    					program.removeTender(tnd);
		    					dialog.dismiss();
		    					showPage();
		    				}
	  			    	});
	  			    
			dialog.setNegativeButton(program.getLiteral("No"), new DialogInterface.OnClickListener()   
			{
				public void onClick(DialogInterface dialog, int whichButton)
	    		{    
					// Cancelling leaves the tender and the page unchanged.
					dialog.cancel();
	    		}
	  		});
	  
			dialog.create().show();
		}
	}
}
