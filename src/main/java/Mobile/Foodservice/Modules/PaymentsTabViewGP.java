/*
 * Builds and drives a payment tab for the point-of-sale activity: initialize reads a configuration
 * Hashtable, sizes everything as percentages of the device screen and loads tile images, then
 * showPage rebuilds the whole view from program.currentOrder. The right-hand panel is a bottom-up
 * stack of rows (Due, each shown tender, Total, Tax, optional Gratuity and auto gratuity,
 * Subtotal), each pinned ABOVE the row placed before it, while payment buttons fill a two-column
 * grid from the top left. Tap handlers either hand off to program methods that start a payment, or
 * confirm through ConfirmationDialogGP before removing a tender or gratuity and calling showPage
 * again. Fields set by initialize (sizes, portrait, autoGratuity, preAuth, drawables, main,
 * layout) are state that showPage reads, so initialize must run first; show and tabActivated are
 * the tab bar entry points.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.TabBarEnabled;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class PaymentsTabViewGP implements TabBarEnabled {

	/**
	 * Full-screen container that initialize adds to the activity; showPage clears it and re-adds
	 * layout into it on every rebuild.
	 */
	FrameLayout main = null;
	RelativeLayout layout = null;
	/**
	 * Position and size of the tab as whole-number percentages of the screen, read from the Top,
	 * Left, Width and Height entries in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel size and offset of layout inside main, derived from the percentages above and the
	 * device screen size.
	 */
	int viewWide = 0;
	int viewHigh = 0;
	int viewTop = 0;
	int viewLeft = 0;
	/**
	 * Cleared only when the Orientation entry is "Landscape"; it switches the activity
	 * orientation, the panel width, the button geometry and which buttons showPage creates.
	 */
	boolean portrait = true;
	/**
	 * Text size and typeface for the payment buttons; typeface stays null if the font asset fails
	 * to load, and the buttons then keep their default face.
	 */
	float fontSize = 14;
	Typeface typeface = null;
	int background = 0;
	/**
	 * Set from the AutoGratuity and PreAuth entries; autoGratuity allows the auto-gratuity row and
	 * preAuth adds the pre-auth button as the first grid tile.
	 */
	boolean autoGratuity = false;
	boolean preAuth = false;
	/**
	 * Height of one button row, one sixth of the tab height; rowWidth is the full tab width in
	 * pixels.
	 */
	int rowHeight = 0;
	int rowWidth = 0;
	/**
	 * Right margin of every summary row; initialize uses 20 in landscape and 10 in portrait.
	 */
	int rightMargin = 20;
	/**
	 * Width of the summary panel, 35% of the tab width in landscape and 50% in portrait; each row
	 * splits it into tenths.
	 */
	int panelWide = 0;

	int margin = 0;
	int buttonWidth = 0;
	int buttonPaddingButtom = 0;
	int buttonMarginLeft = 0;
	int buttonMarginRight = 0;

	/**
	 * Tile backgrounds; initialize loads most of them at buttonWidth by rowHeight so each image
	 * matches its button cell.
	 */
	Drawable cardBackgroundDrawable = null;
	Drawable emvCardBackgroundDrawable = null;
	Drawable ebtCardBackgroundDrawable = null;
	Drawable ebtCashBackgroundDrawable = null;
	Drawable preAuthBackgroundDrawable = null;
	Drawable giftCardBackgroundDrawable = null;
	Drawable otherTenderBackgroundDrawable = null;
	Drawable tenbisBackgroundDrawable = null;
	Drawable comoBackgroundDrawable = null;
	Drawable addTipBackgroundDrawable = null;
	Drawable endOfDayBackgroundDrawable = null;

	AccuPOS program = null;

	/**
	 * Type key this tab reports through TabBarEnabled.
	 */
	public String getType() {
		return "PaymentTab";
	}

	public PaymentsTabViewGP(AccuPOS program) {
		this.program = program;
	}

	/**
	 * Rebuilds every view from the current order; called by show, by initialize and after each
	 * confirmed removal, so it must start by discarding the previous views.
	 */
	public void showPage() {

		// Reapplies the configured orientation on every rebuild.
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		main.setFocusable(false);
		layout.setFocusable(false);

		// Two-decimal money format with an explicit minus for negatives, e.g. 3.5 becomes "3.50"
		// and -2 becomes "-2.00".
		DecimalFormat totalFormat = new DecimalFormat("####0.00;-####0.00");
		
		// Detaching layout here is needed before it is added back below, because Android throws
		// IllegalStateException when a view that already has a parent is added again.
		main.removeAllViews();

		int size = 0;
		if (program.currentOrder != null
				&& program.currentOrder.tenderings != null)
			size = program.currentOrder.tenderings.size();
		Tender t = null;
		
		// Sums the amounts of tenders whose origin contains "PreTip", status is not "V" in any
		// case and amount is positive; the sum feeds the Total and Gratuity rows.
		double preTipAmount = 0;
		for(int x = 0; x < size; x++)
		{
			t = (Tender) program.currentOrder.tenderings.get(x);
			
			if (t.origin.contains("PreTip") && !t.status.equalsIgnoreCase("V") && t.amount >0)
				preTipAmount = preTipAmount + t.amount;
		}
		
		if(preTipAmount<0)
			preTipAmount = preTipAmount * -1;
		
		// Read once up front; decides whether the hasComo tile is added to the grid.
		boolean hasComo = program.hasComo();

		FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(
				viewWide, viewHigh);
		layparams.setMargins(viewLeft, viewTop, 0, 0);
		layparams.gravity = Gravity.TOP;

		main.addView(layout, layparams);

		layout.removeAllViews();

		RelativeLayout.LayoutParams orderLayoutParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		
		// Margins of the Due row, which is the bottom anchor of the whole summary stack.
		orderLayoutParams.setMargins(20, 0, rightMargin, 30);
		

		// Tenders
		LinearLayout lastTenderLayout = new LinearLayout(program.getContext());
		// lastTenderLayout always holds the row that the next tender row is placed ABOVE; it
		// starts as the Due row, whose id 5003 is kept apart from the 5005+ tender ids.
		int lastTenderViewId = 5003;
		lastTenderLayout.setId(lastTenderViewId);
		lastTenderLayout.setBackgroundColor(Color.WHITE);

		// Balance
		double balance = 0;
		// Due is the order total less program.getTenderTotal(); with no order it shows 0.00.
		// Example: total 42.50 and 40.00 tendered shows "2.50".
		if (program.currentOrder != null) {
			balance = program.currentOrder.total - program.getTenderTotal();
		}
		Font font = program.getFont("NORMAL", "PAYMENT_TAB_TOTALS");
		int textColor = program.getTextColor("PAYMENTS_TAB");
		TextView balanceValue = new TextView(program.getContext());
		balanceValue.setTypeface(font.typeface);
		balanceValue.setTextSize(font.size);
		balanceValue.setText(totalFormat.format(balance));
		balanceValue.setTextColor(Color.BLACK);
		final int FIRST_TENDER_VIEW_ID = 5000;
		balanceValue.setId(FIRST_TENDER_VIEW_ID);
		balanceValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The Due row splits the panel 6/10 label and 4/10 value; integer division means panelWide
		// 540 gives 324 and 216 pixels.
		LinearLayout.LayoutParams balanceValueParams = new LinearLayout.LayoutParams(
				4 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		balanceValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		balanceValueParams.rightMargin = 50;

		TextView balanceLabel = new TextView(program.getContext());
		balanceLabel.setTypeface(font.typeface);
		balanceLabel.setTextSize(font.size);
		balanceLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		balanceLabel.setTextColor(Color.BLACK);
		int FIRST_TENDER_VIEW_LABEL_ID = 5001;
		balanceLabel.setId(FIRST_TENDER_VIEW_LABEL_ID);
		balanceLabel.setText(program.getLiteral("Due:"));
		LinearLayout.LayoutParams balanceLabelParams = new LinearLayout.LayoutParams(
				6 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		balanceLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		lastTenderLayout.addView(balanceLabel, balanceLabelParams);
		lastTenderLayout.addView(balanceValue, balanceValueParams);

		// Pins the Due row to the bottom-right corner; every other summary row chains upward from
		// it.
		orderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		orderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(lastTenderLayout, orderLayoutParams);

		// existing tenders
		for (int i = 0; i < size; i++) {

			// Tenders are visited in list order and each shown one is stacked above the previous,
			// so later tenders appear higher on screen.
			Tender currentTender = (Tender) program.currentOrder.tenderings
					.get(i);

			// Ignore pretips here
			if (currentTender.origin.contains("PreTip"))
			{
				continue;
			}

			// skip checks if they are just authorized
			if (currentTender.status.contains("T")
					|| currentTender.status.contains("A"))
				continue;
			
			// skip in voided tenders
			if (currentTender.status.equalsIgnoreCase("V"))
				continue;

			LinearLayout newTenderLayout = new LinearLayout(program.getContext());
			// Ids 5005 + index stay unique per tender because the index comes from the full list,
			// gaps from skipped tenders included.
			newTenderLayout.setId(i + 5005);
			// The Tender rides on the view tag so RemoveTenderClickListener knows which payment to
			// remove; both the row and its X carry the tag, so tapping either opens the dialog.
			newTenderLayout.setTag(currentTender);
			newTenderLayout.setOnClickListener(new RemoveTenderClickListener());

			TextView newTenderValueLabel = new TextView(program.getContext());
			newTenderValueLabel.setTypeface(font.typeface);
			newTenderValueLabel.setTextSize(font.size);
			newTenderValueLabel.setText(totalFormat.format(currentTender.amount));
			newTenderValueLabel.setTextColor(textColor);
			newTenderValueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Rows with an X split the panel 6/10 description, 3/10 amount and 1/10 X.
			LinearLayout.LayoutParams newTenderValueParams = new LinearLayout.LayoutParams(
					3 * (panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			newTenderValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			newTenderValueParams.rightMargin = 10;

			TextView newTenderDescriptionLabel = new TextView(program.getContext());
			newTenderDescriptionLabel.setTypeface(font.typeface);
			newTenderDescriptionLabel.setTextSize(font.size);
			newTenderDescriptionLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			String lbtendername = null;
			
			// A missing or empty description falls back to the fixed text "Tendered".
			if (currentTender.description != null && currentTender.description.length() > 0)
			{
				lbtendername = currentTender.description;
			}else {
				lbtendername = "Tendered";
			}
			
			newTenderDescriptionLabel.setTextColor(textColor);
			newTenderDescriptionLabel.setText(lbtendername);
			LinearLayout.LayoutParams newTenderLabelParams = new LinearLayout.LayoutParams(
					6 * (panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			newTenderLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

			newTenderLayout.addView(newTenderDescriptionLabel,
					newTenderLabelParams);
			newTenderLayout.addView(newTenderValueLabel, newTenderValueParams);
			program.getActivity().getResources()
					.getIdentifier("x", "drawable", program.getActivity().getPackageName());

			LinearLayout.LayoutParams xTenderDescriptionParams = new LinearLayout.LayoutParams(
					(panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			xTenderDescriptionParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			// A plain TextView serves as the X button; its gray background and white text are all
			// that mark it as one.
			TextView button = new TextView(program);
			button.setText("X");
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(Color.rgb(100, 100, 100));
			button.setTextColor(Color.WHITE);
			button.setTag(currentTender);
			
			button.setOnClickListener(new RemoveTenderClickListener());
			newTenderLayout.addView(button, xTenderDescriptionParams);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					panelWide, // width
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);

			params.setMargins(20, 2, rightMargin, 2);

			// Stacks this row directly above the previous one.
			params.addRule(RelativeLayout.ABOVE, lastTenderLayout.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			layout.addView(newTenderLayout, params);
			// After the loop this holds the topmost shown tender, or the Due row if none were
			// shown, so Total lands just above it.
			lastTenderLayout = newTenderLayout;
		}

		// Total
		LinearLayout totalLayout = new LinearLayout(program.getContext());
		totalLayout.setId(6000);

		TextView totalValue = new TextView(program.getContext());
		totalValue.setTypeface(font.typeface);
		totalValue.setTextSize(font.size);
		// If the order already carries a preTipAmount the total is shown as is; otherwise the
		// pre-tip tender sum is added. Example: total 50.00, no order pre-tip, 5.00 in PreTip
		// tenders shows "55.00".
		double orderTotal = 0;
		if (program.currentOrder != null)
		{
			if(program.currentOrder.preTipAmount>0)
				orderTotal = program.currentOrder.total;
			else
				orderTotal = program.currentOrder.total + preTipAmount;
		}
		totalValue.setText(totalFormat.format(orderTotal));
		totalValue.setTextColor(textColor);
		totalValue.setId(6001);
		totalValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams totalValueParams = new LinearLayout.LayoutParams(
				4 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		totalValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		totalValueParams.rightMargin = 50;

		TextView totalLabel = new TextView(program.getContext());
		totalLabel.setTypeface(font.typeface);
		totalLabel.setTextSize(font.size);
		totalLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		totalLabel.setId(6002);
		totalLabel.setText(program.getLiteral("Total:"));
		totalLabel.setTextColor(textColor);
		LinearLayout.LayoutParams totalLabelParams = new LinearLayout.LayoutParams(
				6 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		totalLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		totalLayout.addView(totalLabel, totalLabelParams);
		totalLayout.addView(totalValue, totalValueParams);

		RelativeLayout.LayoutParams totalParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		totalParams.setMargins(20, 0, rightMargin, 0);
		// Total sits above the last tender row, or above Due when no tenders were shown.
		totalParams.addRule(RelativeLayout.ABOVE, lastTenderLayout.getId());
		totalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.addView(totalLayout, totalParams);

		// Tax
		LinearLayout taxLayout = new LinearLayout(program.getContext());
		taxLayout.setId(6003);

		TextView taxLabel = new TextView(program.getContext());
		taxLabel.setTypeface(font.typeface);
		taxLabel.setTextSize(font.size);
		taxLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		taxLabel.setId(6004);
		taxLabel.setText(program.getLiteral("Tax:"));
		taxLabel.setTextColor(textColor);
		LinearLayout.LayoutParams taxLabelParams = new LinearLayout.LayoutParams(
				6 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		taxLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		taxLayout.addView(taxLabel, taxLabelParams);

		TextView taxValue = new TextView(program.getContext());
		taxValue.setTypeface(font.typeface);
		taxValue.setTextSize(font.size);
		double orderTaxTotal = 0;
		if (program.currentOrder != null)
			orderTaxTotal = program.currentOrder.totalTax;
		taxValue.setText(totalFormat.format(orderTaxTotal));
		taxValue.setTextColor(textColor);
		taxValue.setId(6004);
		taxValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams taxValueParams = new LinearLayout.LayoutParams(
				4 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		taxValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		taxValueParams.rightMargin = 50;
		taxLayout.addView(taxValue, taxValueParams);

		RelativeLayout.LayoutParams taxParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		taxParams.setMargins(20, 0, rightMargin, 0);

		// Tax sits directly above Total.
		taxParams.addRule(RelativeLayout.ABOVE, totalLayout.getId());
		taxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.addView(taxLayout, taxParams);

		// Auto gratuity
		LinearLayout autoGratuityLayout = new LinearLayout(program.getContext());
		LinearLayout preTipLayout = new LinearLayout(program.getContext());
		autoGratuityLayout.setId(6013);
		preTipLayout.setId(6113);
		// The auto-gratuity content is built only when the setting is on and the order amount is
		// above 0 or below -1, so amounts from -1 to 0 leave the row empty.
		if (autoGratuity
				&& program.currentOrder != null
				&& (program.currentOrder.autoGratuityAmount > 0 || program.currentOrder.autoGratuityAmount < -1))
		{
			TextView autoGratuityLabel = new TextView(program.getContext());
			autoGratuityLabel.setTypeface(font.typeface);
			autoGratuityLabel.setTextSize(font.size);
			autoGratuityLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			autoGratuityLabel.setId(6014);
			autoGratuityLabel.setText(program.getLiteral("Auto gratuity:"));
			autoGratuityLabel.setTextColor(textColor);
			LinearLayout.LayoutParams autoGratuityLabelParams = new LinearLayout.LayoutParams(
					6 * (panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			autoGratuityLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			autoGratuityLayout
					.addView(autoGratuityLabel, autoGratuityLabelParams);

			TextView agValue = new TextView(program.getContext());
			agValue.setTypeface(font.typeface);
			agValue.setTextSize(font.size);
			double autoGratuityAmount = 0;
			if (program.currentOrder != null)
				autoGratuityAmount = program.currentOrder.autoGratuityAmount;
			agValue.setText(totalFormat.format(autoGratuityAmount));
			agValue.setTextColor(textColor);
			agValue.setId(6004);
			agValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams agValueParams = new LinearLayout.LayoutParams(
					3 * (panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);

			agValueParams.rightMargin = 10;
			agValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

			// The X occupies the last 1/10 of the row after the 3/10 value column.
			LinearLayout.LayoutParams xParams = new LinearLayout.LayoutParams(
					(panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			xParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			TextView button = new TextView(program);
			button.setText("X");
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(Color.rgb(100, 100, 100));
			button.setTextColor(Color.WHITE);

			// Removing the auto gratuity asks first; the dialog owns both outcomes and only the
			// Yes path changes the order.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					ConfirmationDialogGP dialog = new ConfirmationDialogGP(
							program);

					View.OnClickListener cancelOnClick = new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};

					View.OnClickListener confirmOnClick = new View.OnClickListener() {
						public void onClick(View v) {
							if (program.currentOrder != null) {
								// Flips the order's autoGratuity flag and lets
								// program.orderChanged recompute the order before the rebuild
								// shows the new totals.
								program.currentOrder.autoGratuity = !program.currentOrder.autoGratuity;
								program.orderChanged();
							}

							dialog.dismiss();

							// Rebuilds the page so the auto-gratuity row reflects the new state.
							showPage();
						}
					};

					dialog.showScreen(
							program.getLiteral("Remove Auto Gratuity"),
							program.getLiteral("Are you sure you want to remove the auto gratuity?"),
							program.getLiteral("No"),
							program.getLiteral("Yes"),
							cancelOnClick, confirmOnClick);

				}
			});

			autoGratuityLayout.addView(agValue, agValueParams);
			autoGratuityLayout.addView(button, xParams);
		}

		RelativeLayout.LayoutParams autoGratuityParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		autoGratuityParams.setMargins(20, 0, rightMargin, 0);

		// The auto-gratuity row is stacked above the Gratuity row when one exists, otherwise
		// straight above Tax.
		if (program.currentOrder != null
				&& (program.currentOrder.preTipAmount > 0 || preTipAmount>0))
		{
			autoGratuityParams.addRule(RelativeLayout.ABOVE,
					preTipLayout.getId());
		} else {
			autoGratuityParams.addRule(RelativeLayout.ABOVE,
					taxLayout.getId());
		}

		autoGratuityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams preTipParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		preTipParams.setMargins(20, 0, rightMargin, 0);
		// The Gratuity row always sits directly above Tax.
		preTipParams.addRule(RelativeLayout.ABOVE, taxLayout.getId());
		preTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// Shown when the order has its own preTipAmount or when any live PreTip tenders were
		// summed above.
		if (program.currentOrder != null
				&& (program.currentOrder.preTipAmount > 0 || preTipAmount>0)) {
			// Gratuity
			TextView preTipLabel = new TextView(program.getContext());
			preTipLabel.setTypeface(font.typeface);
			preTipLabel.setTextSize(font.size);
			preTipLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			preTipLabel.setId(6114);
			preTipLabel.setText(program.getLiteral("Gratuity:"));
			preTipLabel.setTextColor(textColor);
			LinearLayout.LayoutParams preTipLabelParams = new LinearLayout.LayoutParams(
					6 * (panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			preTipLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			preTipLayout.addView(preTipLabel, preTipLabelParams);

			TextView preAmountTipValue = new TextView(program.getContext());
			preAmountTipValue.setTypeface(font.typeface);
			preAmountTipValue.setTextSize(font.size);
			// Shows the order pre-tip plus the pre-tip tender sum. Example: 2.00 on the order and
			// 3.00 in tenders shows "5.00".
			preAmountTipValue.setText(totalFormat.format(program.currentOrder.preTipAmount + preTipAmount));
			preAmountTipValue.setTextColor(textColor);
			preAmountTipValue.setId(6104);
			preAmountTipValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams preAmountTipParams;
			// Inside the enclosing block this condition holds, so the value takes 3/10 with a 10
			// pixel margin to leave room for the X.
			if (program.currentOrder != null
					&& (program.currentOrder.preTipAmount > 0  || preTipAmount>0) ) {
				preAmountTipParams = new LinearLayout.LayoutParams(
						3 * (panelWide / 10),
						ViewGroup.LayoutParams.WRAP_CONTENT // height
				);
				preAmountTipParams.rightMargin = 10;
			} else {
				preAmountTipParams = new LinearLayout.LayoutParams(
						4 * (panelWide / 10),
						ViewGroup.LayoutParams.WRAP_CONTENT // height
				);
				preAmountTipParams.rightMargin = 50;
			}
			preAmountTipParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

			LinearLayout.LayoutParams xParams = new LinearLayout.LayoutParams(
					(panelWide / 10),
					ViewGroup.LayoutParams.WRAP_CONTENT // height
			);
			xParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			TextView button = new TextView(program);
			button.setText("X");
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(Color.rgb(100, 100, 100));
			button.setTextColor(Color.WHITE);

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					ConfirmationDialogGP dialog = new ConfirmationDialogGP(
							program);

					View.OnClickListener cancelOnClick = new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					};

					View.OnClickListener confirmOnClick = new View.OnClickListener() {
						public void onClick(View v) {
							// Removes the pre-tip tenders, then sets the order pre-tip to zero, so
							// both sources of the Gratuity figure are cleared before the rebuild.
							removePreTipTenders();
							program.addOrderPreTip(0.0);
							dialog.dismiss();

							showPage();
						}
					};

					dialog.showScreen(
							program.getLiteral("Remove Gratuity"),
							program.getLiteral("Are you sure you want to remove the gratuity?"),
							program.getLiteral("No"),
							program.getLiteral("Yes"),
							cancelOnClick, confirmOnClick);

				}
			});

			preTipLayout.addView(preAmountTipValue, preAmountTipParams);

			preTipLayout.addView(button, xParams);
		}

		// The row is added whenever the setting is on, even if its content was not built, which
		// keeps it a valid anchor for the Subtotal row under the same condition.
		if (autoGratuity || 
				(program.currentOrder != null && program.currentOrder.autoGratuityAmount>0))
			layout.addView(autoGratuityLayout, autoGratuityParams);

		// Mirrors the condition used to fill the Gratuity row, so the row is added only when it
		// has content.
		if (program.currentOrder != null
				&& (program.currentOrder.preTipAmount > 0  || preTipAmount>0))
			layout.addView(preTipLayout, preTipParams);

		// Subtotal
		LinearLayout subTotalLayout = new LinearLayout(program.getContext());
		subTotalLayout.setId(6005);

		RelativeLayout.LayoutParams subtotalParams = new RelativeLayout.LayoutParams(
				panelWide, // width
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);

		subtotalParams.setMargins(20, 0, rightMargin, 0);

		
		
		// Subtotal goes above the highest optional row that was added: auto gratuity first, then
		// Gratuity, otherwise Tax; the conditions match the ones that added those rows, so the
		// anchor id is always in the layout.
		if (autoGratuity
				|| (program.currentOrder != null && program.currentOrder.autoGratuityAmount>0))
		{
			subtotalParams.addRule(RelativeLayout.ABOVE,
					autoGratuityLayout.getId());
		}else if (program.currentOrder != null
				&& (program.currentOrder.preTipAmount > 0  || preTipAmount>0))
		{
			subtotalParams.addRule(RelativeLayout.ABOVE,
					preTipLayout.getId());
		}else {
			subtotalParams.addRule(RelativeLayout.ABOVE,
					taxLayout.getId());
		}
		
		subtotalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Added before its children are filled; the children still appear because they are added
		// to the same LinearLayout object.
		layout.addView(subTotalLayout, subtotalParams);

		TextView subTotalLabel = new TextView(program.getContext());
		subTotalLabel.setTypeface(font.typeface);
		subTotalLabel.setTextSize(font.size);
		subTotalLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		subTotalLabel.setId(6006);
		subTotalLabel.setText(program.getLiteral("Subtotal:"));
		subTotalLabel.setTextColor(textColor);
		LinearLayout.LayoutParams subTotalLabelParams = new LinearLayout.LayoutParams(
				6 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		subTotalLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		subTotalLayout.addView(subTotalLabel, subTotalLabelParams);

		TextView subTotalValue = new TextView(program.getContext());
		subTotalValue.setTypeface(font.typeface);
		subTotalValue.setTextSize(font.size);
		// Shows the order's subTotal as stored, 0.00 with no order.
		double orderSubTotal = 0;
		if (program.currentOrder != null)
			orderSubTotal = program.currentOrder.subTotal;
		subTotalValue.setText(totalFormat.format(orderSubTotal));
		subTotalValue.setTextColor(textColor);
		subTotalValue.setId(6007);
		subTotalValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams subTotalValueParams = new LinearLayout.LayoutParams(
				4 * (panelWide / 10),
				ViewGroup.LayoutParams.WRAP_CONTENT // height
		);
		subTotalValueParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		subTotalValueParams.rightMargin = 50;
		subTotalLayout.addView(subTotalValue, subTotalValueParams);

		// Buttons

		Vector buttons = new Vector();
		// Grid buttons are renumbered from 6200 in the placement loop, replacing ids set earlier
		// on each button.
		final int FIRST_BUTTON_ID = 6200;

		// Pre-Auth
		Button preAuthButton = new Button(program.getContext());
		
		preAuthButton
				.setBackgroundDrawable(preAuthBackgroundDrawable);

		if (typeface != null)
			preAuthButton.setTypeface(typeface);
		preAuthButton.setTextSize(fontSize);

		preAuthButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		preAuthButton.setId(6008);

		preAuthButton.setPadding(0, 0, 0, buttonPaddingButtom);

		// The pre-auth button is built every time but only placed when the PreAuth setting was
		// true.
		if (preAuth) {
			buttons.add(preAuthButton);
		}

		preAuthButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View info) {
				// Card-based buttons do nothing while program.isBlockCards() is true.
				if (program.isBlockCards())
					return;
				program.showPreAuthCardTenderScreen();
			}
		});

		// Manual CC

		Button ccButton = new Button(program.getContext());

		ccButton.setBackgroundDrawable(cardBackgroundDrawable);

		if (typeface != null)
			ccButton.setTypeface(typeface);
		ccButton.setTextSize(fontSize);
		ccButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ccButton.setId(6010);
		ccButton.setPadding(0, 0, 0, buttonPaddingButtom);

		buttons.add(ccButton);

		ccButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View info) {

				// Make sure there is an order started
				if (program.currentOrder == null) {
					Toast.makeText(
							program,
							program.getLiteral("You must load or start an order before you can apply payments."),
							Toast.LENGTH_LONG).show();

				} else {
					if (program.isBlockCards())
						return;
					program.doManualCreditCard();
				}
			}
		});
		// Process CC
		if (portrait) {
			// The EMV card button exists only in portrait.
			Button emvccButton = new Button(program.getContext());

			emvccButton.setBackgroundDrawable(emvCardBackgroundDrawable);

			if (typeface != null)
				emvccButton.setTypeface(typeface);

			emvccButton.setTextSize(fontSize);

			emvccButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			emvccButton.setId(7010);

			emvccButton.setPadding(0, 0, 0, buttonPaddingButtom);

			buttons.add(emvccButton);

			emvccButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {

					// Make sure there is an order started
					if (program.currentOrder == null) {
						Toast.makeText(
								program,
								program.getLiteral("You must load or start an order before you can apply payments."),
								Toast.LENGTH_LONG).show();

					} else if (program.getCurrentOrder().total
							- program.getTenderTotal() < 0.0001) {
						// Reached when the due amount is at or below 0.0001, e.g. total 20.00 with
						// 20.00 already tendered, so the EMV path is sent to the program's
						// negative-transaction confirmation.
						program.confirmNegativeEMVTransaction();
					} else if (program.isPaxHandheld()
							|| program.isPaxTerminal()
							|| program.hasPAXEMVConnectorIL() || program.hasWisePayEMVConnector() || program.hasEMVTerminalConnector()
							) {
						// Otherwise the first terminal type the program reports as available picks
						// the card flow, in the order checked.
						program.showPAXEMVCardTenderScreen();
					} else if (program.hasTriPOSEMV()) {
						program.doTriPOSEMVCreditCard();
					} else {
						program.doEConduitEMVCreditCard();
					}
				}
			});
		}

		// Gift Card
		Button giftCardButton = new Button(program.getContext());
		giftCardButton.setTextColor(Color.WHITE);
		giftCardButton.setBackgroundDrawable(giftCardBackgroundDrawable);

		if (typeface != null)
			giftCardButton.setTypeface(typeface);
		giftCardButton.setTextSize(fontSize);
		giftCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		giftCardButton.setId(6030);
		giftCardButton.setPadding(0, 0, 0, buttonPaddingButtom);

		buttons.add(giftCardButton);

		// A touch listener splits the tile into two actions and returns true for every event, so
		// no click listener fires on this button.
		giftCardButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {

				final int action = ev.getAction();
				if (action == MotionEvent.ACTION_UP) {
					// top and bottom actually hold the view's left and right edges; since
					// ev.getX() is relative to the view, the test reduces to a tap in the left
					// half. Example: 400 pixels wide, x=150 passes 150 <= 200 and starts a gift
					// card payment, while x=300 asks for a balance.
					final int top = v.getLeft();
					final int bottom = v.getRight();

					// Check if the tap was on the first half of the view.
					if (top + ev.getX() <= top + ((bottom - top) / 2)) {

						// Make sure there is an order started
						if (program.currentOrder == null) {
							Toast.makeText(
									program,
									program.getLiteral("You must load or start an order before you can apply payments."),
									Toast.LENGTH_LONG).show();

						}else {
							program.doManualGiftCard();
						}
					} else {
						// The balance lookup on the right half does not need an open order.
						program.getGiftCardBalance();
					}
				}
				return true;
			}
		});

		// EBT Card
		if (program.getEbtCardTender() != null) {
			// The EBT card button appears only when the program has an EBT card tender configured.
			Button ebtCardButton = new Button(program.getContext());
			ebtCardButton
					.setBackgroundDrawable(ebtCardBackgroundDrawable);

			if (typeface != null)
				ebtCardButton.setTypeface(typeface);
			ebtCardButton.setTextSize(fontSize);
			ebtCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			ebtCardButton.setId(6020);

			ebtCardButton.setPadding(0, 0, 0, buttonPaddingButtom);
			buttons.add(ebtCardButton);

			ebtCardButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {

					// Make sure there is an order started
					if (program.currentOrder == null) {
						Toast.makeText(
								program,
								program.getLiteral("You must load or start an order before you can apply payments."),
								Toast.LENGTH_LONG).show();

					} else {
						if (program.isBlockCards())
							return;
						program.doEBTCard();
					}
				}
			});
		}

		// EBT Cash
		if (program.getEbtCashTender() != null) {
			// The EBT cash button appears only when the program has an EBT cash tender configured;
			// unlike the others it gets no typeface or text size.
			Button ebtCashButton = new Button(program.getContext());
			ebtCashButton
					.setBackgroundDrawable(ebtCashBackgroundDrawable);

			ebtCashButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			ebtCashButton.setId(6025);
			ebtCashButton.setPadding(0, 0, 0, buttonPaddingButtom);

			buttons.add(ebtCashButton);

			ebtCashButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {

					// Make sure there is an order started
					if (program.currentOrder == null) {
						Toast.makeText(
								program,
								program.getLiteral("You must load or start an order before you can apply payments."),
								Toast.LENGTH_LONG).show();

					} else {
						if (program.isBlockCards())
							return;
						program.doEBTCash();
					}
				}
			});
		}

		if (portrait) {
			// TIP
			Button preTipButton = new Button(program.getContext());
			// The tip and other-tender buttons exist only in portrait.
			preTipButton
					.setBackgroundDrawable(addTipBackgroundDrawable);

			if (typeface != null)
				preTipButton.setTypeface(typeface);
			preTipButton.setTextSize(fontSize);

			preTipButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			preTipButton.setId(7010);

			preTipButton.setPadding(0, 0, 0, buttonPaddingButtom);

			buttons.add(preTipButton);

			preTipButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {
					// Opens the tip screen without checking for an open order.
					program.showTipTenderScreen();
				}
			});

			// Other
			Button otherButton = new Button(program.getContext());
			otherButton.setBackgroundDrawable(otherTenderBackgroundDrawable);

			if (typeface != null)
				otherButton.setTypeface(typeface);

			otherButton.setTextSize(fontSize);

			otherButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
					buttonWidth, // width of button
					rowHeight // height of button
			);
			otherParams.addRule(RelativeLayout.BELOW, ccButton.getId());
			otherParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			otherButton.setId(6050);

			otherButton.setPadding(0, 0, 0, buttonPaddingButtom);

			buttons.add(otherButton);

			otherButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {

					// Make sure there is an order started
					if (program.currentOrder == null) {
						Toast.makeText(
								program,
								program.getLiteral("You must load or start an order before you can apply payments."),
								Toast.LENGTH_LONG).show();

					} else {
						program.doOtherTender();
					}
				}
			});
		}

		// Como
		if (hasComo) {
			// Same half-split touch handling as the gift card tile.
			Button comoButton = new Button(program.getContext());
			comoButton.setTextColor(Color.WHITE);
			comoButton.setBackgroundDrawable(comoBackgroundDrawable);

			if (typeface != null)
				comoButton.setTypeface(typeface);
			comoButton.setTextSize(fontSize);

			comoButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			comoButton.setId(6051);
			comoButton.setPadding(0, 0, 0, buttonPaddingButtom);

			comoButton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent ev) {

					final int action = ev.getAction();
					if (action == MotionEvent.ACTION_UP) {
						final int top = v.getLeft();
						final int bottom = v.getRight();

						// Check if the tap was on the first half of the view.
						if (top + ev.getX() <= top
								+ ((bottom - top) / 2)) {

							// The left half only fetches benefits when the order has a customer
							// with a non-empty phone; otherwise the tap does nothing.
							if (program.currentOrder != null
									&& program.currentOrder.customer != null
									&& program.currentOrder.customer.phone != null
									&& !program.currentOrder.customer.phone
											.isEmpty()) {
								program.getComoBenefits();
							}
						} else {

							// The right half opens the scan screen regardless of order state.
							program.showComoScanScreen();

						}
					}
					return true;

				}
			});

			comoButton.setEnabled(true);

			buttons.add(comoButton);
		}

		// Create buttons
		int numOfTenderButtons = buttons.size();

		// Column index 1 or 2, row index from 1; previousButtonId chains a second-column button to
		// its left neighbor and prevousButtonRowId anchors the next row.
		int button_id = FIRST_BUTTON_ID;
		int buttonXIndex = 1;
		int buttonYIndex = 1;

		int previousButtonId = -1;
		int prevousButtonRowId = -1;

		for (int i = 0; i < numOfTenderButtons; i++) {
			Button b = (Button) buttons.elementAt(i);
			// Sequential ids from 6200 make every RIGHT_OF and BELOW rule below point at a button
			// already in the layout.
			b.setId(button_id);
			b.setPadding(0, 0, 0, buttonPaddingButtom);

			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					buttonWidth, // width of button
					rowHeight // height of button
			);

			// Layout the buttons (Column vs Row)
			int buttonLeftMargin = 0;
			// The first column hugs the left edge with a margin that is leftArea in portrait and
			// both side margins combined in landscape; the second column sits directly right of
			// the first.
			if (buttonXIndex == 1) {

				if (portrait)
					buttonLeftMargin = buttonMarginLeft;
				else
					buttonLeftMargin = buttonMarginLeft + buttonMarginRight;

				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {

				buttonParams.addRule(RelativeLayout.RIGHT_OF,
						previousButtonId);
			}

			// Later rows go BELOW the second button of the row above. Example with five buttons:
			// 6200 and 6201 on row 1, 6202 and 6203 below 6201, 6204 below 6203.
			if (buttonYIndex == 1)
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else
				buttonParams.addRule(RelativeLayout.BELOW,
						prevousButtonRowId);

			buttonParams.setMargins(buttonLeftMargin, 0, 0, 0); // left, top,
																// right,
																// bottom
			layout.addView(b, buttonParams);

			// After the second column the indices wrap to a new row and record this button as the
			// row anchor.
			previousButtonId = b.getId();
			button_id++;

			// Find the order view (Column vs. Row)
			if (buttonXIndex == 2) {
				buttonYIndex++;
				prevousButtonRowId = b.getId();
				buttonXIndex = 1;
			} else {
				buttonXIndex++;
			}
		}

		// Applied after the rebuild from the PAYMENTS_TAB color read in initialize.
		layout.setBackgroundColor(background);

	}

	/**
	 * Tab bar entry point: sets orientation and the MAIN menu, rebuilds, brings main to the front
	 * and registers this tab as active.
	 */
	public void show() {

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
	 * Called when layout gains focus so the program treats this tab as active again.
	 */
	public void gotFocus() {
		program.setTabActive(this);
	}

	/**
	 * Reads the tab configuration, creates the views and computes pixel geometry; main and layout
	 * are only created when info is non-null, and showPage relies on both.
	 */
	public void initialize(Hashtable info) {

		String tabName = "";

		// Get params
		if (info != null) {
			// Each of Top, Left, Width and Height is a percentage that must parse as an integer; a
			// missing or empty entry keeps 0, and a value such as "12.5" makes Integer.parseInt
			// throw.
			String param = (String) info.get("Top");
			if (param != null && param.length() > 0) {
				top = Integer.parseInt(param);
			}

			param = (String) info.get("Left");
			if (param != null && param.length() > 0) {
				left = Integer.parseInt(param);
			}

			param = (String) info.get("Width");
			if (param != null && param.length() > 0) {
				width = Integer.parseInt(param);
			}

			param = (String) info.get("Height");
			if (param != null && param.length() > 0) {
				height = Integer.parseInt(param);
			}

			// May be null; the tab is only added to the tab bar when a name is given.
			tabName = (String) info.get("TabName");

			// Underscores become spaces; with no name the platform Arial family is used.
			String fontname = (String) info.get("FontName");
			if (fontname != null && fontname.length() > 0)
				fontname = fontname.replaceAll("_", " ");
			else
				fontname = "android:arial";

			String fn = fontname;

			String fontStyle = (String) info.get("FontStyle");

			String fontSizeString = (String) info.get("FontSize");
			// FontSize must be an integer string; without it fontSize keeps 14.
			if (fontSizeString != null && fontSizeString.length() > 0)
				fontSize = Integer.parseInt(fontSizeString);

			if (fontStyle == null)
				fontStyle = "Plain";
			// Style names are matched case-insensitively; anything unrecognised, including the
			// default "Plain", gives Typeface.NORMAL.
			int i = Typeface.NORMAL;
			if (fontStyle.compareToIgnoreCase("BOLD") == 0) {
				i = Typeface.BOLD;
			}
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0) {
				i = Typeface.ITALIC;
			}
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) {
				i = Typeface.BOLD_ITALIC;
			}

			// Names containing "android:" are treated as system families and lose their first
			// eight characters; others load "<name>.ttf" in lower case from assets, e.g. "My_Font"
			// becomes "my font.ttf".
			if (fn.toLowerCase().contains("android:"))
				typeface = Typeface.create(fn.substring(8), i);
			else {
				fn = fn + ".ttf";
				try {
					typeface = Typeface.createFromAsset(program.getAssets(),
							fn.toLowerCase());
				} catch (Exception e) {
					// A failed asset load shows a toast and leaves typeface null.
					Toast.makeText(program, "Font " + fn + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}

			String s = (String) info.get("AutoGratuity");
			if (s != null && s.equalsIgnoreCase("True")) {
				autoGratuity = true;
			}

			s = (String) info.get("PreAuth");
			if (s != null && s.equalsIgnoreCase("True")) {
				preAuth = true;
			}

			main = new FrameLayout(program);

			// Key events on main and layout are returned false, so they pass on unhandled.
			main.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}

			});

			layout = new RelativeLayout(program);

			layout.setFocusable(false);

			layout.setPadding(0, 0, 0, 0);
			// An empty click listener makes layout clickable, so taps on empty space stop there.
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View info) {
				}
			});

			layout.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}

			});
			layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						gotFocus();
				}
			});

			// The Orientation entry must be present, since it is compared without a null check;
			// only "Landscape" in any case clears portrait.
			param = (String) info.get("Orientation");
			if (param.compareToIgnoreCase("Landscape") == 0)
				portrait = false;

			background = program.getBackgroundColor("PAYMENTS_TAB");

			// main fills the activity content area; layout is positioned inside it by showPage.
			program.addContentView(main,
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, // width
							ViewGroup.LayoutParams.MATCH_PARENT // height
					));
		}

		// Get the screen size
		Point size = program.getDeviceScreenSize(portrait, false);
		int clientWide = size.x;
		int clientHigh = size.y;

		// Integer arithmetic: width 50 on a 1080-pixel screen gives 540.
		int orientedWidth = Math.round(width * clientWide / 100);
		int orientedHeight = Math.round(height * clientHigh / 100);

		// Actual screen position and size in pixels
		viewWide = Math.round(width * clientWide / 100);
		viewHigh = Math.round(height * clientHigh / 100);
		viewTop = Math.round(top * clientHigh / 100);
		viewLeft = Math.round(left * clientWide / 100);

		// Six button rows fit the tab height. Example: height 100 on 1920 pixels gives rowHeight
		// 320.
		rowHeight = orientedHeight / 6;
		rowWidth = orientedWidth;

		// Landscape panel is 35% of the tab width with a 20 pixel margin; portrait widens it to
		// 50% with a 10 pixel margin.
		rightMargin = 20;
		panelWide = (int) Math.round(0.35 * orientedWidth);
		if (portrait) {
			rightMargin = 10;
			panelWide = (int) Math.round(orientedWidth * 0.5);
		}

		viewWide = Math.round(width * clientWide / 100);
		viewHigh = Math.round(height * clientHigh / 100);

		viewTop = Math.round(top * clientHigh / 100);
		viewLeft = Math.round(left * clientWide / 100);

		// One sixteenth of the tab width, used as side margin and landscape top padding.
		int leftArea = (rowWidth / 16);

		// Portrait example: rowWidth 1080 gives leftArea 67, margins of 67 and buttons (1080 -
		// 134) / 2 = 473 wide.
		buttonWidth = rowWidth / 2;
		if (portrait) {
			buttonWidth = (rowWidth - 2 * leftArea) / 2;
		}

		buttonPaddingButtom = rowHeight / 6;

		buttonMarginLeft = buttonWidth / 6;
		buttonMarginRight = buttonWidth / 6;
		if (portrait) {
			buttonMarginLeft = leftArea;
			buttonMarginRight = leftArea;
		}

		if (portrait) {
			buttonWidth = (rowWidth - 2 * leftArea) / 2;
		} else {
			// Landscape example: rowWidth 1920 gives a 960 cell, margins of 160 each and a 640
			// pixel button, with 60 pixels of top padding on layout.
			buttonWidth = buttonWidth - (buttonMarginLeft + buttonMarginRight);

			layout.setPadding(0, leftArea / 2, 0, 0);
		}

		// Tile images are requested at the final button size so they fit the grid cells exactly.
		cardBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_CREDIT_CARD", buttonWidth, rowHeight, "");

		emvCardBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_EMV_CREDIT_CARD", buttonWidth, rowHeight, "");
		ebtCardBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_EBT_CARD", buttonWidth, rowHeight, "");
		ebtCashBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_EBT_CASH", buttonWidth, rowHeight, "");
		preAuthBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_PREAUTH_CREDIT_CARD", buttonWidth, rowHeight, "");
		giftCardBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_GIFT_CARD", buttonWidth, rowHeight, "");
		otherTenderBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_OTHER_TENDER", buttonWidth, rowHeight, "");
	
		comoBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_COMO", buttonWidth, rowHeight, "");
		addTipBackgroundDrawable = program.getGraphicImage(
				"ACTION_TILE_PRE_TIP", buttonWidth, rowHeight, "");

		// Create the tab
		if (tabName != null && tabName.length() > 0) {
			program.addToTabBar(this, tabName);
			setTabBackground();
		}

		// Builds the first view so the tab has content before it is ever shown.
		showPage();
	}
	
	/**
	 * Removes every tender on the current order whose origin contains "PreTip" and whose status
	 * does not contain "V"; the list size is read once before the loop.
	 */
	private void removePreTipTenders() {
		Order order = program.getCurrentOrder();
		int size = 0;
		if (order != null && order.tenderings != null)
			size = order.tenderings.size();
		Tender t = null;
		for (int x = 0; x < size; x++) {
			t = (Tender) order.tenderings.get(x);
			if (t.origin.contains("PreTip")
					&& !t.status.contains("V"
					)) {
				program.removeTender(t);
			}
		}
	}

	public void setTabBackground() {
	}

	/**
	 * On activation the program closes other views before show rebuilds this tab; on deactivation
	 * main is hidden and card swipe listening is turned off.
	 */
	public void tabActivated(boolean activated) {
		if (activated) {

			program.closeViews();

			show();
		} else {
			main.setVisibility(View.INVISIBLE);

			// Turn off listening for credit card swipe events

			program.listenForTerminalSwipe(false);
		}

	}

	public void tabClicked() {

		// After a credit card has been swiped or go back from other tab needs
		// to turn on terminal trig again to listen for swipe event
		program.listenForTerminalSwipe(true);

	}

	/**
	 * Shared handler for a tender row and its X: it reads the Tender from the tapped view's tag
	 * and asks for confirmation before removing it.
	 */
	class RemoveTenderClickListener implements View.OnClickListener {

		public void onClick(View info) {

			final Tender tender = (Tender) info.getTag();

			final ConfirmationDialogGP dialog = new ConfirmationDialogGP(program);

			View.OnClickListener cancelOnClick = new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			};

			// Yes removes the tender through the program, closes the dialog and rebuilds the page
			// so Due and the tender list update.
			View.OnClickListener confirmOnClick = new View.OnClickListener() {
				public void onClick(View v) {
					program.removeTender(tender);
					dialog.dismiss();
					showPage();

				}
			};

			dialog.showScreen(program.getLiteral("Remove Payment"),
					program.getLiteral("Are you sure you want to remove this payment?"),
					program.getLiteral("No"), program.getLiteral("Yes"),
					cancelOnClick, confirmOnClick);

		}

	}

}
