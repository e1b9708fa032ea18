/*
 * Builds the payments tab of a point-of-sale screen: a right-hand summary panel showing the amount
 * due, each live tender, the total, tax, gratuity lines and subtotal, and a two-column grid of
 * tender action tiles. initialize must run first with a non-null table. It reads the layout and
 * font settings, creates the frame and relative layout, turns screen percentages into pixel sizes
 * and loads the tile images, then calls showPage. showPage throws away and rebuilds every view
 * from program.currentOrder on each call. The confirmation dialogs change the order and then call
 * showPage again. The tab bar drives visibility through tabActivated, tabClicked and gotFocus.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.ConfirmationDialogGP;
import Mobile.Android.TabBarEnabled;

import QuasaLix.Font;
import QuasaLix.Order;
import QuasaLix.Tender;
import QuasaLix.TenderCode;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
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

public class PaymentsTabViewILGP implements TabBarEnabled
{
	/**
	 * Shared host object; every order, tender, font, literal and screen call goes through it.
	 */
	AccuPOS program = null;
	/**
	 * Outer frame added to the activity in initialize; it holds only layout, positioned by the
	 * view* pixel values.
	 */
	FrameLayout main = null;
	RelativeLayout layout = null;
	/**
	 * top, left, width and height are percentages of the device screen, read from the Top, Left,
	 * Width and Height keys in initialize.
	 */
	int top = 0;
	int left = 0;
	int width = 0;
	int height = 0;
	/**
	 * Pixel placement of layout inside main, derived from the percentages; for example Width 50 on
	 * a 1080-pixel-wide screen gives viewWide 540.
	 */
	int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
	/**
	 * Cleared only when the Orientation key equals Landscape, ignoring case; it selects screen
	 * orientation, panel width, tile sizing and which tiles exist.
	 */
	boolean portrait = true;
	/**
	 * Tile text size; initialize parses FontSize as an int, so fractional sizes cannot be
	 * configured.
	 */
	float fontSize = 14;
	/**
	 * Stays null when the configured asset font fails to load, and tiles then keep their default
	 * typeface.
	 */
	Typeface typeface = null;
	int background = 0;
	/**
	 * Set from the AutoGratuity key; it decides whether the auto-gratuity line is built and where
	 * the subtotal row anchors.
	 */
	boolean autoGratuity = false;
	/**
	 * One sixth of the tab height; every tile is this tall, and bottom padding and drawables are
	 * scaled from it.
	 */
	int rowHeight = 0;
	int rowWidth = 0;
	int rightMargin = 20;
	/**
	 * Width of the summary panel: 35 percent of the tab width in landscape and 50 percent in
	 * portrait. Each summary row splits it into tenths.
	 */
	int panelWide = 0;
	int margin = 0;
	/**
	 * Final tile width after initialize subtracts margins; the tile images are scaled to this
	 * width and rowHeight.
	 */
	int buttonWidth = 0;
	int buttonPaddingButtom = 0;
	int buttonMarginLeft = 0;
	int buttonMarginRight = 0;
	/**
	 * Tile backgrounds are fetched once in initialize at the final tile size, and showPage reuses
	 * them on every rebuild.
	 */
	Drawable cardBackgroundDrawable = null;
	Drawable emvCardBackgroundDrawable = null;
	Drawable checkBackgroundDrawable = null;
	Drawable cibusBackgroundDrawable = null;
	Drawable giftCardBackgroundDrawable = null;
	Drawable otherTenderBackgroundDrawable = null;
	Drawable tenbisBackgroundDrawable = null;
	Drawable comoBackgroundDrawable = null;
	Drawable addTipBackgroundDrawable = null;
	Drawable endOfDayBackgroundDrawable = null;
	
	
	/**
	 * Stores the host only; no views exist until initialize runs.
	 */
	public PaymentsTabViewILGP(AccuPOS program)
	{
		this.program = program;
	}
	
	public String getType()
	{
		return "PaymentTab";
	}
	
	/**
	 * Rebuilds the whole tab from program.currentOrder. Summary rows are stacked upward from the
	 * panel bottom with RelativeLayout ABOVE rules keyed on fixed view ids. Tiles are placed from
	 * the top in a two-column grid. Safe to call repeatedly, because both containers are emptied
	 * first.
	 */
	public void showPage()
	{
		// Orientation is applied before any sizing-dependent views are built.
		if (this.portrait)
			this.program.setPortrait();
		else
			this.program.setLandscape();
		main.setFocusable(false);
		layout.setFocusable(false);
		
		// Two decimals; negatives get a leading minus, so 12.5 shows as 12.50 and -3 as -3.00.
		DecimalFormat decimalFormat = new DecimalFormat("####0.00;-####0.00"); 
		
        // Clearing main and re-adding layout each time keeps a single copy of layout in the frame
        // across rebuilds.
        main.removeAllViews();
        
        // Sums the amounts of tenders whose origin contains PreTip and whose status is not V,
        // ignoring case. A null order or a null tender list leaves the count at zero and the sum
        // at 0.0.
        double preTip = 0.0;
        
        int tenderedCount = 0;
		
		if (program.currentOrder != null && program.currentOrder.tenderings != null)
			tenderedCount = program.currentOrder.tenderings.size();
		
		for (int i = 0; i < tenderedCount; i++)
		{
			Tender tender = (Tender)program.currentOrder.tenderings.get(i);
			
			if (tender.origin.contains("PreTip") && !tender.status.equalsIgnoreCase("V"))
			{
				preTip = preTip + tender.amount;
			}
		}
		
		// Stored tip tenders may be negative, so the sum is made positive; tenders of -5.00 and
		// -2.50 give 7.50.
		if (preTip < 0.0)
			preTip = preTip * -1.0;
		
		boolean hasComo = program.hasComo();
		
        // Places layout at viewLeft and viewTop inside the frame at the computed view size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.viewWide, this.viewHigh);
        params.setMargins(this.viewLeft, this.viewTop, 0, 0);
        params.gravity = Gravity.TOP;
        
        main.addView(layout, params);
        
        layout.removeAllViews();
		
		// Shared parameters for the bottom row: it is pinned to the parent's bottom-right corner,
		// with a 20-pixel left margin and a 30-pixel bottom margin.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		params1.setMargins(10 * 2, 0, rightMargin, 30);
		
		LinearLayout totalRow = new LinearLayout(program.getContext());
		// Fixed ids let later rows refer to this one in ABOVE rules.
		totalRow.setId(5003);
		totalRow.setBackgroundColor(Color.WHITE);
		
		double due = 0;
		
		if (program.currentOrder != null)
		{
			// Due is the order total minus program.getTenderTotal(); total 100.00 with 40.00
			// tendered shows 60.00, and overpayment shows a negative value.
			due = program.currentOrder.total - program.getTenderTotal();
		}
		
		Font totalFont = program.getFont("NORMAL", "PAYMENT_TAB_TOTALS");
		int textColor = program.getTextColor("PAYMENTS_TAB");
		
		TextView totalView = new TextView(program.getContext());
		totalView.setTypeface(totalFont.typeface);
		totalView.setTextSize(totalFont.size);
		String str = decimalFormat.format(due);
		totalView.setText(str );
		totalView.setTextColor(Color.BLACK);
		totalView.setId(5000);
		totalView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		// The row is split four tenths for the amount and six tenths for the label; with panelWide
		// 540 that is 216 and 324 pixels.
		LinearLayout.LayoutParams parmsTotal = new LinearLayout.LayoutParams(panelWide/10*4, LayoutParams.WRAP_CONTENT);
		parmsTotal.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		parmsTotal.rightMargin = 10;
		
		TextView totalLabel = new TextView(program.getContext());
		totalLabel.setTypeface(totalFont.typeface);
		totalLabel.setTextSize(totalFont.size);
		totalLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		totalLabel.setTextColor(Color.BLACK);
		totalLabel.setId(5001);
		totalLabel.setText(program.getLiteral("Due:"));
		
		LinearLayout.LayoutParams parmsTotalDue = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);

		
		totalRow.addView(totalView, parmsTotal);
		totalRow.addView(totalLabel, parmsTotalDue);
		
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(totalRow, params1);
		
		// Tracks the row that the next row must sit above; it starts at the due row at the bottom.
		View lastRow = totalRow;
	
		// Second pass over the tenders: any tender with status V is skipped, and so is a non-void
		// PreTip tender, because those amounts appear on the gratuity line instead.
		for (int i = 0; i < tenderedCount; i++)
		{
			Tender tender = (Tender)program.currentOrder.tenderings.get(i);
			
			if (tender.origin.contains("PreTip") && !tender.status.equalsIgnoreCase("V"))
			{
				continue;
			} else if (tender.status.equalsIgnoreCase("V"))
			{
				continue;
			}
			
			LinearLayout itemRow = new LinearLayout(program.getContext());
			// The id comes from the list index, so skipped tenders leave gaps, but every row id
			// stays distinct and can be used in ABOVE rules.
			itemRow.setId(i + 5005);
			// The tender travels as the view tag, and RemoveTenderClickListener reads it back. The
			// whole row and its X cell both open the removal dialog.
			itemRow.setTag(tender);
			itemRow.setOnClickListener(new RemoveTenderClickListener());
			
			TextView amountView = new TextView(program.getContext());
			amountView.setTypeface(totalFont.typeface);
			amountView.setTextSize(totalFont.size);
			amountView.setText(decimalFormat.format(tender.amount));
			amountView.setTextColor(textColor);
			amountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams parmsItemAmount = new LinearLayout.LayoutParams(panelWide/10*3, LayoutParams.WRAP_CONTENT);
			parmsItemAmount.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			parmsItemAmount.rightMargin = 10;
			
			TextView descriptionView = new TextView(program.getContext());
			descriptionView.setTypeface(totalFont.typeface);
			descriptionView.setTextSize(totalFont.size);
			descriptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// Falls back to a fixed label when the tender has a null or empty description.
			String desc = "Tendered";
			
			if (tender.description != null && tender.description.length() > 0)
				desc = tender.description;
			
			descriptionView.setTextColor(textColor);
			
			descriptionView.setText(desc);
			
			LinearLayout.LayoutParams parmsItemDescrtiptoin = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
			parmsItemDescrtiptoin.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			
						
			
			program.getActivity().getResources().getIdentifier("x", "drawable", program.getActivity().getPackageName());
			
	
			// The X cell takes one tenth of the panel, the amount three tenths and the description
			// six tenths, filling the full width.
			LinearLayout.LayoutParams parmsItemRemoveTender = new LinearLayout.LayoutParams(panelWide/10, LayoutParams.WRAP_CONTENT);
			parmsItemRemoveTender.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	
	
			TextView removeTenderView = new TextView(program);
			removeTenderView.setText("X");
			removeTenderView.setGravity(Gravity.CENTER);
			removeTenderView.setBackgroundColor(Color.rgb(100, 100, 100));
			removeTenderView.setTextColor(Color.WHITE);
			removeTenderView.setTag(tender);
			removeTenderView.setOnClickListener(new RemoveTenderClickListener());
			
			itemRow.addView(removeTenderView, parmsItemRemoveTender);
			itemRow.addView(amountView, parmsItemAmount);
			itemRow.addView(descriptionView, parmsItemDescrtiptoin);
			
			RelativeLayout.LayoutParams parmsItem = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
			parmsItem.setMargins(10*2, 2, rightMargin, 2);
			
			// Each tender row sits above the previous one, so the first tender in the list ends up
			// nearest the due row.
			parmsItem.addRule(RelativeLayout.ABOVE, lastRow.getId());
			parmsItem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(itemRow, parmsItem);
			
			lastRow = itemRow;
		}
		
		LinearLayout totals = new LinearLayout(program.getContext());
		totals.setId(6000);
		
		TextView totalGratAndSubTotal = new TextView(program.getContext());
		totalGratAndSubTotal.setTypeface(totalFont.typeface);
		totalGratAndSubTotal.setTextSize(totalFont.size);
			
		// When the order carries a preTipAmount above zero, the order total is shown as is;
		// otherwise the tip-tender sum is added. For example, total 50.00 with preTipAmount 0 and
		// 5.00 in tip tenders shows 55.00.
		double total = 0.0;
		
		if (program.currentOrder != null)
		{
			if (program.currentOrder.preTipAmount > 0.0)
			{
				total = program.currentOrder.total;
			} else
			{
				total = program.currentOrder.total + preTip;
			}
			
			totalGratAndSubTotal.setText(decimalFormat.format(total));
		} else
		{
			totalGratAndSubTotal.setText(decimalFormat.format(0.0));
		}
		
		totalGratAndSubTotal.setTextColor(textColor);
		totalGratAndSubTotal.setId(6001);
		totalGratAndSubTotal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams parmsGratAndSubTotal = new LinearLayout.LayoutParams(panelWide/10*4, LayoutParams.WRAP_CONTENT);
		parmsGratAndSubTotal.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		parmsGratAndSubTotal.rightMargin = 10;
		
		TextView totalGratAndSubTotalText = new TextView(program.getContext());
		totalGratAndSubTotalText.setTypeface(totalFont.typeface);
		totalGratAndSubTotalText.setTextSize(totalFont.size);
		totalGratAndSubTotalText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		totalGratAndSubTotalText.setId(6002);
			
		totalGratAndSubTotalText.setText(program.getLiteral("Total:"));
		
		totalGratAndSubTotalText.setTextColor(textColor);
		
		LinearLayout.LayoutParams parmsGratAndSubTotalText = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
		parmsGratAndSubTotalText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		
		totals.addView(totalGratAndSubTotal, parmsGratAndSubTotal);
		totals.addView(totalGratAndSubTotalText, parmsGratAndSubTotalText);
			
		RelativeLayout.LayoutParams parmsTotals = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		parmsTotals.setMargins(10*2, 0, rightMargin, 0);
		// Sits above the topmost tender row, or directly above the due row when no tender row was
		// added.
		parmsTotals.addRule(RelativeLayout.ABOVE,lastRow.getId());
		parmsTotals.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(totals, parmsTotals);
			
		LinearLayout salesTax = new LinearLayout(program.getContext());
		salesTax.setId(6003);
			
		TextView salesTaxText = new TextView(program.getContext());
		salesTaxText.setTypeface(totalFont.typeface);
		salesTaxText.setTextSize(totalFont.size);
		salesTaxText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		salesTaxText.setId(6004);
		salesTaxText.setText(program.getLiteral("Tax:"));
		salesTaxText.setTextColor(textColor);
		
		LinearLayout.LayoutParams parmsSalesTaxText = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
		parmsSalesTaxText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
		TextView salesTaxValue = new TextView(program.getContext());
		salesTaxValue.setTypeface(totalFont.typeface);
		salesTaxValue.setTextSize(totalFont.size);
		double totalTax = 0.0;
		
		if (program.currentOrder != null)
		{
			totalTax = program.currentOrder.totalTax;
		}
		
		String totalTaxText = decimalFormat.format(totalTax);
		salesTaxValue.setText(totalTaxText);
		salesTaxValue.setTextColor(textColor);
		salesTaxValue.setId(6004);
		salesTaxValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		
		LinearLayout.LayoutParams parmsSalesTaxValue = new LinearLayout.LayoutParams(panelWide/10*4, LayoutParams.WRAP_CONTENT);
		parmsSalesTaxValue.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		parmsSalesTaxValue.rightMargin = 10;
		
		salesTax.addView(salesTaxValue, parmsSalesTaxValue);
		salesTax.addView(salesTaxText, parmsSalesTaxText);
			
		RelativeLayout.LayoutParams parmsTax = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		parmsTax.setMargins(10*2, 0, rightMargin, 0);
		// Tax row stacks directly above the total row.
		parmsTax.addRule(RelativeLayout.ABOVE,totals.getId());
		parmsTax.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(salesTax, parmsTax);
		
		// Both layouts get ids now, even when they may stay empty, so the ABOVE rules below always
		// have a valid target.
		LinearLayout autoGratuityLayout = new LinearLayout(program.getContext());
		
		LinearLayout preTipAmountLayout = new LinearLayout(program.getContext());
		
		autoGratuityLayout.setId(6013);
		preTipAmountLayout.setId(6113);
		
		// Content is built only with the config flag on and an order whose autoGratuityAmount is
		// above 0 or below -1.0; an amount of 0 or -0.5 leaves the layout empty.
		if (this.autoGratuity && this.program.currentOrder != null && (this.program.currentOrder.autoGratuityAmount > 0.0 || this.program.currentOrder.autoGratuityAmount < -1.0))
		{
			TextView autoGratuityUIText = new TextView(program.getContext());
			autoGratuityUIText.setTypeface(totalFont.typeface);
			autoGratuityUIText.setTextSize(totalFont.size);
			autoGratuityUIText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			autoGratuityUIText.setId(6014);
			autoGratuityUIText.setText(program.getLiteral("Auto gratuity:"));
			autoGratuityUIText.setTextColor(textColor);
		
			LinearLayout.LayoutParams parmsautoGratuityUITextText = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
			parmsautoGratuityUITextText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			
			TextView autoGratuityValueText = new TextView(program.getContext());
			autoGratuityValueText.setTypeface(totalFont.typeface);
			autoGratuityValueText.setTextSize(totalFont.size);
			String gratuityText = decimalFormat.format(this.program.currentOrder.autoGratuityAmount);
			autoGratuityValueText.setText(gratuityText);
			autoGratuityValueText.setTextColor(textColor);
			autoGratuityValueText.setId(6004);
			autoGratuityValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams parmsAutoGratuity = new LinearLayout.LayoutParams(panelWide/10*3, LayoutParams.WRAP_CONTENT);
			parmsAutoGratuity.rightMargin = 10;
			parmsAutoGratuity.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams parmsCancelAuto = new LinearLayout.LayoutParams(panelWide/10, LayoutParams.WRAP_CONTENT);
			parmsCancelAuto.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			TextView removeAutoGratuity = new TextView(program);
			removeAutoGratuity.setText("X");
			removeAutoGratuity.setGravity(Gravity.CENTER);
			removeAutoGratuity.setBackgroundColor(Color.rgb(100, 100, 100));
			removeAutoGratuity.setTextColor(Color.WHITE);
			
			removeAutoGratuity.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// A new dialog is built per tap; the No handler only dismisses it.
					final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(program);
					
					OnClickListener no = new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							confirmationExitDialog.dismiss();
						}
					};
					
					OnClickListener ok = new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Yes flips the order's autoGratuity flag, notifies
							// program.orderChanged(), and then rebuilds so the line reflects the
							// new state.
							if (program.currentOrder != null)
							{
								program.currentOrder.autoGratuity = !program.currentOrder.autoGratuity;
								program.orderChanged();
							}
							
							confirmationExitDialog.dismiss();
							showPage();
						}
					};
					
					confirmationExitDialog.showScreen(program.getLiteral("Remove Auto Gratuity"), program.getLiteral("Are you sure you want to remove the auto gratuity?"), program.getLiteral("No"), program.getLiteral("Yes"), no, ok);
				}
				
			});

			autoGratuityLayout.addView(removeAutoGratuity, parmsCancelAuto);
			autoGratuityLayout.addView(autoGratuityValueText, parmsAutoGratuity);
			autoGratuityLayout.addView(autoGratuityUIText, parmsautoGratuityUITextText);
		}
		
		
		// Gratuity line appears when the order holds a preTipAmount or the tip tenders sum above
		// zero. The shown value adds both; 3.00 stored plus 2.00 in tenders shows 5.00.
		if (program.currentOrder != null && (program.currentOrder.preTipAmount > 0.0 || preTip > 0.0))
		{
			TextView preTipAmountText = new TextView(program.getContext());
			preTipAmountText.setTypeface(totalFont.typeface);
			preTipAmountText.setTextSize(totalFont.size);
			preTipAmountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			preTipAmountText.setId(6114);
			preTipAmountText.setText(program.getLiteral("Gratuity:"));
			preTipAmountText.setTextColor(textColor);
		
			LinearLayout.LayoutParams parmspreTipAmountTextText = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
			parmspreTipAmountTextText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			
			TextView preTipAmountValueText = new TextView(program.getContext());
			preTipAmountValueText.setTypeface(totalFont.typeface);
			preTipAmountValueText.setTextSize(totalFont.size);
			
			String tip = decimalFormat.format(program.currentOrder.preTipAmount + preTip);
			
			preTipAmountValueText.setText(tip);
			preTipAmountValueText.setTextColor(textColor);
			preTipAmountValueText.setId(6104);
			preTipAmountValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams parmsPreTipAmount = null;
			
			// This repeats the enclosing condition, so inside this block the parameters are always
			// created before gravity is set on them.
			if (program.currentOrder != null && (program.currentOrder.preTipAmount > 0.0 || preTip > 0.0))
			{
				parmsPreTipAmount = new LinearLayout.LayoutParams(panelWide/10*3, LayoutParams.WRAP_CONTENT);
				parmsPreTipAmount.rightMargin = 10;
			}
			
			
			parmsPreTipAmount.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			
			LinearLayout.LayoutParams parmsCancelPreTip = new LinearLayout.LayoutParams(panelWide/10, LayoutParams.WRAP_CONTENT);
			parmsCancelPreTip.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			TextView removePreTipText = new TextView(program);
			removePreTipText.setText("X");
			removePreTipText.setGravity(Gravity.CENTER);
			removePreTipText.setBackgroundColor(Color.rgb(100, 100, 100));
			removePreTipText.setTextColor(Color.WHITE);
			
			removePreTipText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(program);
					
					OnClickListener no = new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							confirmationExitDialog.dismiss();
						}
					};
					
					OnClickListener ok = new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Clears both gratuity sources behind the displayed value: the tip
							// tenders through removePreTipTenders, and the order's stored amount
							// through addOrderPreTip(0.0).
							removePreTipTenders();
							program.addOrderPreTip(0.0);
							
							confirmationExitDialog.dismiss();
							showPage();
						}
					};
					
					confirmationExitDialog.showScreen(program.getLiteral("Remove Payment"), program.getLiteral("Are you sure you want to remove the gratuity?"), program.getLiteral("No"), program.getLiteral("Yes"), no, ok);
				}
				
			});

			preTipAmountLayout.addView(removePreTipText, parmsCancelPreTip);
			preTipAmountLayout.addView(preTipAmountValueText, parmsPreTipAmount);
			preTipAmountLayout.addView(preTipAmountText, parmspreTipAmountTextText);
		}
		
		
		
		
		RelativeLayout.LayoutParams parmsAutoGratuity = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		parmsAutoGratuity.setMargins(10*2, 0, rightMargin, 0);
		
		RelativeLayout.LayoutParams parmsPreTip = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		parmsPreTip.setMargins(10*2, 0, rightMargin, 0);
		
		// Auto-gratuity sits above the gratuity row when that row exists, otherwise above tax; the
		// gratuity row always sits above tax.
		if (this.program.currentOrder != null && (this.program.currentOrder.preTipAmount > 0.0 || preTip > 0.0))
		{
			parmsAutoGratuity.addRule(RelativeLayout.ABOVE, preTipAmountLayout.getId());
		} else
		{
			parmsAutoGratuity.addRule(RelativeLayout.ABOVE, salesTax.getId());
		}
		
		parmsAutoGratuity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		parmsPreTip.addRule(RelativeLayout.ABOVE, salesTax.getId());
		parmsPreTip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		

		
		// With the config flag set, this layout is added even when its content was skipped above;
		// as an empty row it still serves as the subtotal's anchor.
		if (this.autoGratuity || (this.program.currentOrder != null && this.program.currentOrder.autoGratuityAmount > 0.0))
			layout.addView(autoGratuityLayout, parmsAutoGratuity);
			
		
		if (this.program.currentOrder != null && (this.program.currentOrder.preTipAmount > 0.0 || preTip > 0.0))
			layout.addView(preTipAmountLayout, parmsPreTip);
			
		LinearLayout subTotal = new LinearLayout(program.getContext());
		subTotal.setId(6005);
			
		RelativeLayout.LayoutParams parmsSubTotal = new RelativeLayout.LayoutParams(panelWide, LayoutParams.WRAP_CONTENT);
		parmsSubTotal.setMargins(10*2, 0, rightMargin, 0);
		
		// This condition is the exact negation of the one that adds the auto-gratuity layout. The
		// subtotal therefore anchors to that layout whenever it is present, otherwise to the
		// gratuity row if present, otherwise to tax.
		if (!this.autoGratuity && (this.program.currentOrder == null || !(this.program.currentOrder.autoGratuityAmount > 0.0)))
		{
			if (this.program.currentOrder != null && (this.program.currentOrder.preTipAmount > 0.0 || preTip > 0.0))
			{
				parmsSubTotal.addRule(RelativeLayout.ABOVE,preTipAmountLayout.getId());
			} else
			{
				parmsSubTotal.addRule(RelativeLayout.ABOVE,salesTax.getId());
			}
		} else
		{
			parmsSubTotal.addRule(RelativeLayout.ABOVE,autoGratuityLayout.getId());
		}
		
		parmsSubTotal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(subTotal, parmsSubTotal);
			
		TextView subTotalText = new TextView(program.getContext());
		subTotalText.setTypeface(totalFont.typeface);
		subTotalText.setTextSize(totalFont.size);
		subTotalText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		subTotalText.setId(6006);
		subTotalText.setText(program.getLiteral("Subtotal:"));
		subTotalText.setTextColor(textColor);
		
		LinearLayout.LayoutParams parmsSubTotalText = new LinearLayout.LayoutParams(panelWide/10*6, LayoutParams.WRAP_CONTENT);
		parmsSubTotalText.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		
		TextView subTotalAmount = new TextView(program.getContext());
		subTotalAmount.setTypeface(totalFont.typeface);
		subTotalAmount.setTextSize(totalFont.size);
		// Shows 0.00 when there is no current order.
		String textAmount = decimalFormat.format(0.0);
		
		if (program.currentOrder != null)
		{
			textAmount = decimalFormat.format(program.currentOrder.subTotal);
		}
		
		subTotalAmount.setText(textAmount);
		subTotalAmount.setTextColor(textColor);
		subTotalAmount.setId(6007);
		subTotalAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		LinearLayout.LayoutParams parmsSubTotalAmount = new LinearLayout.LayoutParams(panelWide/10*4, LayoutParams.WRAP_CONTENT);
		parmsSubTotalAmount.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		parmsSubTotalAmount.rightMargin = 10;

		subTotal.addView(subTotalAmount, parmsSubTotalAmount);
		subTotal.addView(subTotalText, parmsSubTotalText);
		
		
		// Tiles are collected in display order. The grid loop below assigns ids and positions
		// purely by index, so the insertion order decides where each tile appears.
		Vector buttons = new Vector();
		
		Button authorizeCreditCardButton = new Button(program.getContext());
		authorizeCreditCardButton.setText(program.getLiteral("Authorize Credit Card"));
		authorizeCreditCardButton.setTextColor(Color.WHITE);
		
		if (typeface != null)
			authorizeCreditCardButton.setTypeface(typeface);
		
		authorizeCreditCardButton.setTextSize(fontSize);
		authorizeCreditCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		authorizeCreditCardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (program.isBlockCards())
					return;
				
				program.showPreAuthCardTenderScreen();
			}
			
		});	
		
		Button applyCreditCardButton = new Button(program.getContext());
		applyCreditCardButton.setTextColor(Color.WHITE);
		applyCreditCardButton.setBackgroundDrawable(this.cardBackgroundDrawable);
		
		if (typeface != null)
			applyCreditCardButton.setTypeface(typeface);	
		applyCreditCardButton.setTextSize(fontSize);
		applyCreditCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Without an order it shows a toast; when program.isBlockCards() is true it returns
		// silently; otherwise it starts the manual card flow.
		applyCreditCardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (program.getCurrentOrder() == null)
				{
					Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
					return;
				}
				
				if (program.isBlockCards())
					return;
				
				program.doManualCreditCardIL(false);
			}
			
		});	
		
		buttons.add(applyCreditCardButton);
		
		// The chip-card, add-tip and other-tender tiles exist only in portrait.
		if (portrait)
		{
			Button emvCreditCardButton = new Button(program.getContext());
			emvCreditCardButton.setBackgroundDrawable(this.emvCardBackgroundDrawable);
			
			if (typeface != null)
				emvCreditCardButton.setTypeface(typeface);	
			emvCreditCardButton.setTextSize(fontSize);
			emvCreditCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			emvCreditCardButton.setPadding(0, 0, 0, this.buttonPaddingButtom);
			buttons.add(emvCreditCardButton);
		
			emvCreditCardButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (program.currentOrder == null)
					{
						Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
						return;
					}
					
					// A due amount below 0.0001 (fully paid or overpaid) goes to the
					// negative-transaction confirmation instead. For example, total 20.00 with
					// 25.00 tendered gives -5.00 and takes this path.
					if (program.getCurrentOrder().total - program.getTenderTotal() < .0001)
					{
						program.confirmNegativeEMVTransaction();
						return;
					}
					
					// The first matching terminal or connector check picks the flow. The terminal
					// tender screen comes first, then the alternative card call, and the final
					// else is the fallback.
					if (program.isPaxHandheld() || program.isPaxTerminal() || program.hasPAXEMVConnectorIL() || program.hasWisePayEMVConnector() || program.hasEMVTerminalConnector())
					{
						program.showPAXEMVCardTenderScreen();
					} else
					{
						if (program.hasTriPOSEMV())
						{
							program.doTriPOSEMVCreditCard();
						} else
						{
							program.doEConduitEMVCreditCard();
						}
					}
				}
				
			});
		}
			
		Button applyGiftCardButton = new Button(program.getContext());
		applyGiftCardButton.setTextColor(Color.WHITE);
		applyGiftCardButton.setBackgroundDrawable(this.giftCardBackgroundDrawable);
		
		if (typeface != null)
			applyGiftCardButton.setTypeface(typeface);	
		applyGiftCardButton.setTextSize(fontSize);
		applyGiftCardButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// A touch listener is used instead of a click listener so the release position can pick an
		// action. It returns true for every event, which consumes the whole gesture on this tile.
		applyGiftCardButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					int left = v.getLeft();
					int right = v.getRight();
					int half = (right - left) / 2;
					
					// Left half of the tile applies a gift card, right half shows its balance
					if (event.getX() + left <= left + half)
					{
						// event.getX() is relative to the tile, and adding left to both sides
						// cancels out, so the test is x <= half. On a 300-pixel tile a release at
						// x 120 applies a card, and one at x 200 shows the balance.
						if (program.currentOrder == null)
						{
							Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
							return true;
						}
						
						program.doManualGiftCard();
					} else
					{
						program.getGiftCardBalance();
					}
				}
				
				return true;
			}
			
		});	
		
		
		// The listener is attached regardless, but the tile is only placed when the host reports a
		// gift-card tender code.
		if (program.hasGiftCardTenderCode())
			buttons.add(applyGiftCardButton);
		
		if (portrait)
		{
			Button addTipButton = new Button(program.getContext());
			addTipButton.setBackgroundDrawable(this.addTipBackgroundDrawable);
			
			if (typeface != null)
				addTipButton.setTypeface(typeface);
			
			addTipButton.setTextSize(fontSize);
			addTipButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			addTipButton.setPadding(0, 0, 0, this.buttonPaddingButtom);
			addTipButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					program.showTipTenderScreen();
				}
				
			});	
			
			buttons.add(addTipButton);
			
			Button addOtherTenderButton = new Button(program.getContext());
			addOtherTenderButton.setBackgroundDrawable(this.otherTenderBackgroundDrawable);
			
			if (typeface != null)
				addOtherTenderButton.setTypeface(typeface);
			
			addOtherTenderButton.setTextSize(fontSize);
			addOtherTenderButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			addOtherTenderButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (program.currentOrder == null)
					{
						Toast.makeText(program, program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
						return;
					}
					
					program.doOtherTender();
				}	
			});	
			
			buttons.add(addOtherTenderButton);
		}
		
		// Kept final so the listener can capture it; a null tender code means the tile is not
		// created at all.
		final TenderCode cibusTenderCode = program.getCibusCardTender();
		
		if (cibusTenderCode != null)
		{
			Button applyCibusButton = new Button(program.getContext());
			applyCibusButton.setTextColor(Color.WHITE);
			applyCibusButton.setBackgroundDrawable(this.cibusBackgroundDrawable);
			if (typeface != null)
				applyCibusButton.setTypeface(typeface);	
			applyCibusButton.setTextSize(fontSize);
			applyCibusButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			
			applyCibusButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (program.getCurrentOrder() == null)
					{
						Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
						return;
					}
					
					program.showMoneyCardTenderScreen("", cibusTenderCode);
				}
				
			});	
			
			buttons.add(applyCibusButton);
		}
		
		final TenderCode tenbisTenderCode = program.getTenbisCardTender();
		
		if (tenbisTenderCode != null)
		{
			Button applyTenbisButton = new Button(program.getContext());
			applyTenbisButton.setTextColor(Color.WHITE);
			applyTenbisButton.setBackgroundDrawable(this.tenbisBackgroundDrawable);
			if (typeface != null)
				applyTenbisButton.setTypeface(typeface);	
			applyTenbisButton.setTextSize(fontSize);
			applyTenbisButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			// Same half-split as the gift-card tile: the left half opens the tender screen, which
			// requires an order, and the right half opens the balance screen for this tender code.
			applyTenbisButton.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						int left = v.getLeft();
						int right = v.getRight();
						int half = (right - left) / 2;
						
						if (event.getX() + left <= left + half)
						{
							if (program.getCurrentOrder() == null)
							{
								Toast.makeText(program.getContext(), program.getLiteral("You must load or start an order before you can apply payments."), Toast.LENGTH_LONG).show();
								return true;
							}
							
							program.showMoneyCardTenderScreen("", tenbisTenderCode);
						} else
						{
							program.showMoneyCardBalanceScreen("", tenbisTenderCode);
						}
					}
					
					return true;
				}
				
			});	
			
			buttons.add(applyTenbisButton);
		}
	
		// Read once at the start of showPage through program.hasComo().
		if (hasComo)
		{
			Button applyComoButton = new Button(program.getContext());
			applyComoButton.setTextColor(Color.WHITE);
			applyComoButton.setBackgroundDrawable(this.comoBackgroundDrawable);
			if (typeface != null)
				applyComoButton.setTypeface(typeface);	
			applyComoButton.setTextSize(fontSize);
			applyComoButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			applyComoButton.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						int left = v.getLeft();
						int right = v.getRight();
						int half = (right - left) / 2;
						
						if (event.getX() + left <= left + half)
						{
							// The left half acts only when the order has a customer with a
							// non-empty phone; otherwise the tap does nothing. The right half
							// always opens the scan screen.
							if (program.currentOrder != null && program.currentOrder.customer != null && program.currentOrder.customer.phone != null && !program.currentOrder.customer.phone.isEmpty())
								program.getComoBenefits();
						} else
						{
							program.showComoScanScreen();
						}
					}
					
					return true;
				}
				
			});	
			
			applyComoButton.setEnabled(true);
			buttons.add(applyComoButton);
		}
		
		// Both the check-tender setup and the end-of-day tile depend on the terminal or connector
		// checks.
		if (program.isPaxTerminal() || program.isPaxHandheld() || program.hasPAXEMVConnectorIL())
		{
			Button applyCheckButton = new Button(program.getContext());
			applyCheckButton.setTextColor(Color.WHITE);
			applyCheckButton.setBackgroundDrawable(this.checkBackgroundDrawable);
			if (typeface != null)
				applyCheckButton.setTypeface(typeface);	
			applyCheckButton.setTextSize(fontSize);
			applyCheckButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	
			// The tender code is looked up once per rebuild and captured by the check listener.
			final TenderCode checkTenderCode = program.getTenderCode("CK");
				
			applyCheckButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					program.showCheckInformationScreen(0.0, checkTenderCode);
				}
					
			});	
			
			// The end-of-day tile is added only when this second host check returns false.
			if (!program.isPelecard())
			{
			
				Button EOD = new Button(program.getContext());
				EOD.setTextColor(Color.WHITE);
				EOD.setBackgroundDrawable(this.endOfDayBackgroundDrawable);
				
				if (typeface != null)
					EOD.setTypeface(typeface);
				
				EOD.setTextSize(fontSize);
				EOD.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				
				buttons.add(EOD);
				
				EOD.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						program.performPAXEMVEndofDay();
					}
					
				});	
			}
		}
		
		
		// Lays the tiles out two per row, with ids from 6200 upward. With five tiles the rows are
		// 6200 and 6201, then 6202 and 6203, then 6204. Each later row sits BELOW the last tile of
		// the row above it.
		int buttonNumber = 6200;
		int previousId = 0;
		
		int rowId = -1;
		int rowNum = 1;
		int maxCol = 2;
		int colNum = 1;
		
		for (int i = 0; i < buttons.size(); i++)
		{
			Button button = (Button)buttons.get(i);
			button.setId(buttonNumber);
			// Bottom padding, together with BOTTOM gravity, keeps each label near the lower edge
			// of the tile image.
			button.setPadding(0, 0,0, this.buttonPaddingButtom);
			
			int left = 0;
			RelativeLayout.LayoutParams buttonParms = new RelativeLayout.LayoutParams(this.buttonWidth, rowHeight);
			
			// A first-column tile aligns to the parent's left with a margin: the left margin alone
			// in portrait, or the left and right margins combined in landscape. A second-column
			// tile sits RIGHT_OF the tile placed just before it.
			if (colNum == 1)
			{
				if (portrait)
				{
					left = this.buttonMarginLeft;
				} else
				{
					left = this.buttonMarginLeft + this.buttonMarginRight;
				}
				
				buttonParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else
			{
				buttonParms.addRule(RelativeLayout.RIGHT_OF, previousId);
			}
				
			if (rowNum == 1)
			{
				buttonParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else
			{
				buttonParms.addRule(RelativeLayout.BELOW, rowId);
			}
				
			buttonParms.setMargins(left, 0, 0, 0); // left, top, right,	bottom
			layout.addView(button, buttonParms);
				
			previousId = button.getId();
			buttonNumber++;
				
			// After the second column the row advances, and that tile's id becomes the BELOW
			// anchor for the next row.
			if (colNum == maxCol)
			{
				rowNum++;
				colNum = 1;
				rowId = button.getId();
			} else
			{
				colNum++;
			}
		}
		
		layout.setBackgroundColor(this.background);
	}

	/**
	 * Rebuilds and raises the tab. The frame is made visible and brought to the front only after
	 * showPage has refilled it, and the tab then registers itself as active.
	 */
	public void show()
	{
		if (portrait)
			program.setPortrait();
		else
			program.setLandscape();
		
		// Resets the host menu to MAIN whenever the tab is shown.
		program.setMenu("MAIN");

		showPage();
		
		main.setVisibility(View.VISIBLE);
		main.bringToFront();
		main.invalidate();
		
		program.setTabActive(this);
	}

	/**
	 * Called from the layout's focus listener; it only re-registers this tab as active.
	 */
	public void gotFocus()
	{
		program.setTabActive(this);
	}
	
	/**
	 * Reads settings, builds the containers, sizes everything from screen percentages, loads tile
	 * images and does a first showPage. The frame and layout are created only for a non-null
	 * table. Numeric keys go through Integer.parseInt, so a non-numeric value throws.
	 */
	public void initialize(Hashtable hashtable)
	{
		// Stays empty when there is no table, which skips the tab-bar registration below.
		String tabName = "";
		
		if (hashtable != null)
		{
			String num = (String)hashtable.get("Top");
			
			if (num != null && num.length() > 0)
				top = Integer.parseInt(num);
			
			num = (String)hashtable.get("Left");
			
			if (num != null && num.length() > 0)
				left = Integer.parseInt(num);
			
			num = (String)hashtable.get("Width");
			
			if (num != null && num.length() > 0)
				width = Integer.parseInt(num);
			
			num = (String)hashtable.get("Height");
			
			if (num != null && num.length() > 0)
				height = Integer.parseInt(num);
			
			tabName = (String)hashtable.get("TabName");
			
			String fontName = (String)hashtable.get("FontName");
			
			// A missing name defaults to a built-in family; underscores in configured names become
			// spaces.
			if (fontName == null || fontName.length() == 0)
				fontName = "android:arial";
			else
				fontName = fontName.replaceAll("_", " ");
			
			String fontStyle = (String)hashtable.get("FontStyle");
			
			String txtSize = (String)hashtable.get("FontSize");
			
			if (txtSize != null && txtSize.length() > 0)
				fontSize = Integer.parseInt(txtSize);
			
			if (fontStyle == null)
				fontStyle = "Plain";
			
			int fstyle = Typeface.NORMAL;
			
			// Matching ignores case, and any unrecognised style stays NORMAL.
			if (fontStyle.compareToIgnoreCase("BOLD") == 0)
				fstyle = Typeface.BOLD;
			
			if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
				fstyle = Typeface.ITALIC;
			
			if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
				fstyle = Typeface.BOLD_ITALIC;
			
			// substring(8) drops the eight characters of the android: prefix, so android:serif
			// creates the serif family.
			if (fontName.toLowerCase().contains("android:"))
			{
				typeface = Typeface.create(fontName.substring(8), fstyle);
			} else
			{
				// Any other name is loaded as a lowercased .ttf asset; a load failure shows a
				// toast and leaves typeface unchanged.
				fontName = fontName + ".ttf";
				
				try
				{
					typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
				} catch (Exception ex)
				{
					Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
				}
			}	
			
			
			String tmpStr = (String)hashtable.get("AutoGratuity");
			
			if (tmpStr != null && tmpStr.equalsIgnoreCase("True"))
			{
				autoGratuity = true;
			}
				
			// A key listener returning false lets every key event continue to other handlers.
			main = new FrameLayout(program);
			main.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int arg1, KeyEvent arg2)
				{
					return false;
				}
			});
			
			
			layout = new RelativeLayout(program);
			layout.setFocusable(false);
			layout.setPadding(0, 0, 0, 0);
			// An empty click handler makes the layout clickable without any action.
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
				
			});
			
			layout.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int arg1, KeyEvent arg2)
				{
					
					return false;
				}
			});
			
			// Gaining focus marks this tab active through gotFocus.
			layout.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
						gotFocus();
				}
			});
			
			// Returning true consumes touches on empty parts of the layout, so they do not fall
			// through to views behind it.
			layout.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
			
			if ((String)hashtable.get("Orientation") != null)
			{
				String str = (String)hashtable.get("Orientation");
				
				if (str.compareToIgnoreCase("Landscape") == 0)
					portrait = false;
			}
			
			// The colour is read once here and applied at the end of every showPage.
			background = program.getBackgroundColor("PAYMENTS_TAB");
			
			// The frame covers the whole activity content area; its visible region comes from the
			// layout margins set in showPage.
			program.addContentView(main, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		// Screen size is taken for the configured orientation, so the percentages are scaled
		// against the orientation actually used.
		Point size = program.getDeviceScreenSize(portrait, false);
		
		int wide = size.x;
		int high = size.y;
		
		// The division is integer, so the result is truncated before Math.round sees it. A
		// 1080-pixel width at 33 percent gives 35640 / 100 = 356.
		int mainWidth = java.lang.Math.round((wide * width) / 100);
		int mainHeight = java.lang.Math.round((high * height) / 100);
		
		viewWide = java.lang.Math.round((wide * width) / 100);
	    viewHigh = java.lang.Math.round((high * height) / 100);
	    viewTop = java.lang.Math.round((high * top) / 100);
	    viewLeft = java.lang.Math.round((wide * left) / 100);
	    
	    // Six tile rows fit the tab height; a 1600-pixel tab gives rowHeight 266.
	    rowHeight = mainHeight /6;
	    rowWidth = mainWidth;
	    
	    rightMargin = 20;
	    
	    panelWide = (int)java.lang.Math.round(0.35 * rowWidth);
		
		if (portrait)
		{
			rightMargin = 10;
			panelWide = (int)java.lang.Math.round(0.50 * rowWidth);
		}
		
		viewWide = java.lang.Math.round((wide * width) / 100);
	    viewHigh = java.lang.Math.round((high * height) / 100);
	    viewTop = java.lang.Math.round((high * top) / 100);
	    viewLeft = java.lang.Math.round((wide * left) / 100);
	
	    // Portrait margin is one sixteenth of the width; a 1080-pixel row gives 67.
	    int margin = rowWidth/16;
	    
	    buttonWidth = (rowWidth/2);
	    
	    if (portrait)
	    {
	    	// Portrait tiles share the width left after two margins; with 1080 and margin 67 each
	    	// tile is (1080 - 134) / 2 = 473.
	    	buttonWidth = (rowWidth - margin * 2)/2;
	    }
	    
	    buttonPaddingButtom = rowHeight/6;
	    
	    // Landscape margins are a sixth of half the width; with 1080 that is 540 / 6 = 90 each.
	    buttonMarginLeft = buttonWidth/6;
	    buttonMarginRight = buttonWidth/6;
	    
	    if (portrait)
	    {
	    	buttonMarginLeft = margin;
	    	buttonMarginRight = margin;
	    }
	    
	    if (portrait)
		{
	    	buttonWidth = (rowWidth - margin * 2)/2;
	    } else
	    {
	    	// Landscape tiles shrink by both margins, so 540 - 180 = 360. The layout also gets top
	    	// padding of margin / 2, which is 33.
	    	buttonWidth = buttonWidth - (buttonMarginLeft + buttonMarginRight);
	    	
	    	layout.setPadding(0, margin/2, 0, 0);
	    }
	    
	    // Images are requested only after buttonWidth is final, so they are scaled to the actual
	    // tile size.
	    cardBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CREDIT_CARD", buttonWidth, rowHeight, "");
	    emvCardBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EMV_CREDIT_CARD", buttonWidth, rowHeight, "");
	    checkBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CHECK", buttonWidth, rowHeight, "");
	    cibusBackgroundDrawable = program.getGraphicImage("ACTION_TILE_CIBUS_CARD", buttonWidth, rowHeight, "");
	    giftCardBackgroundDrawable = program.getGraphicImage("ACTION_TILE_GIFT_CARD", buttonWidth, rowHeight, "");
	    otherTenderBackgroundDrawable = program.getGraphicImage("ACTION_TILE_OTHER_TENDER", buttonWidth, rowHeight, "");
	    tenbisBackgroundDrawable = program.getGraphicImage("ACTION_TILE_TENBIS_CARD", buttonWidth, rowHeight, "");
	    comoBackgroundDrawable = program.getGraphicImage("ACTION_TILE_COMO", buttonWidth, rowHeight, "");
	    addTipBackgroundDrawable = program.getGraphicImage("ACTION_TILE_PRE_TIP", buttonWidth, rowHeight, "");
	    endOfDayBackgroundDrawable = program.getGraphicImage("ACTION_TILE_EMV_END_OF_DAY", buttonWidth, rowHeight, "");
		
	    
		// The tab joins the tab bar only when TabName is non-empty.
		if (tabName != null && tabName.length() > 0)
		{
			program.addToTabBar(this, tabName);
			setTabBackground();
		}
		
		showPage();
	}
	
	/**
	 * Walks the current order's tenders by index. Each tender whose origin contains PreTip and
	 * whose status contains no V, compared case-sensitively, is passed to program.removeTender.
	 * Nothing happens when there is no order or no tender list.
	 */
	private void removePreTipTenders()
	{
		Order order = this.program.getCurrentOrder();
		
		int count = 0;
		
		if (order != null && order.tenderings != null)
		{
			count = order.tenderings.size();
		}
		
		for (int i = 0; i < count; i++)
		{
			Tender tender = (Tender)order.tenderings.get(i);
			
			if (tender.origin.contains("PreTip") && (!tender.status.contains("V")))
			{
				this.program.removeTender(tender);
			}
		}
	}

	/**
	 * On activation it logs, closes other views through the host and shows this tab. On
	 * deactivation it hides the frame and stops terminal swipe listening, which tabClicked turns
	 * on.
	 */
	public void tabActivated(boolean activated)
	{
		if (activated)
		{
			this.program.appendTrack("PaymentsTabViewILGP - tabActivated()");
			program.closeViews();
			show();
		} else
		{
			main.setVisibility(View.INVISIBLE);
			program.listenForTerminalSwipe(false);
		}
	}
	
	/**
	 * Turns on terminal swipe listening when the tab is clicked; tabActivated(false) turns it off
	 * again.
	 */
	public void tabClicked()
	{
		this.program.appendTrack("PaymentsTabViewILGP - tabActivated()");
		program.listenForTerminalSwipe(true);
	}
	
	public void setTabBackground()
	{
	}
	
	/**
	 * Shared by each tender row and its X cell. The tender to remove is read from the clicked
	 * view's tag, which showPage sets on both.
	 */
	class RemoveTenderClickListener implements View.OnClickListener
	{
		public RemoveTenderClickListener()
		{
		}
		
		@Override
		public void onClick(View v)
		{
			// Captured as final so the Yes handler removes the same tender that was tapped.
			final Tender tender = (Tender)v.getTag();
			
			final ConfirmationDialogGP confirmationExitDialog = new ConfirmationDialogGP(program);
			
			OnClickListener no = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					confirmationExitDialog.dismiss();
				}
			};
			
			OnClickListener ok = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Removes the tender through the host, closes the dialog and then rebuilds the
					// page so the due amount and rows reflect the removal.
					program.removeTender(tender);
					
					confirmationExitDialog.dismiss();
					showPage();
				}
			};
			
			confirmationExitDialog.showScreen(program.getLiteral("Remove Payment"), program.getLiteral("Are you sure you want to remove this payment?"), program.getLiteral("No"), program.getLiteral("Yes"), no, ok);
		}
		
	}
}
