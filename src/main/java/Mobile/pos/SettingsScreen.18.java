package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsScreen extends Dialog {

	
	AccuPOSCore program = null;
	
	
	SettingsCheckBox emailReceiptsCheckBox = null;
	SettingsCheckBox signatureCaptureCheckBox = null;
	
	SettingsCheckBox amountDueCheckBox = null;
	SettingsCheckBox totalAmountCheckBox = null;
	SettingsCheckBox showDiscountCheckBox = null;
	SettingsCheckBox runAtBootCheckBox = null;
	SettingsCheckBox imageDisplayViewCheckBox = null;
	SettingsCheckBox autoResizeImagesCheckBox = null;
	SettingsCheckBox unimagShuttleCheckBox = null;

	SettingsEditView terminalIdEditView = null;
	SettingsEditView terminalPortEditView = null;
	SettingsCheckBox terminalLineItemsModeCheckBox = null;
	SettingsCheckBox terminalMixedModeCheckBox = null;
	SettingsCheckBox terminalFullScreenAdsModeCheckBox = null;
	SettingsCheckBox terminalTipsScreenCheckBox = null;
	SettingsCheckBox syviViaSwipeCheckBox = null;
	SettingsEditView thankYouMessageEditView = null;
	SettingsEditView imageDurationEditView = null;
	SettingsCheckBox summarizeReceiptOptionCheckBox = null;

	
	public boolean showAmountDue = false;
	public boolean showTotal = false;
	public boolean showDiscount = false;
	public boolean emailReceipts = false;
	public boolean signatureCapture = false;
	public String terminalId = "";
	public String terminalPort = "";
	public boolean terminalLineItemsMode = false;
	public boolean terminalMixedMode = false;
	public boolean terminalFullScreenAdsMode = false;
	public boolean terminalTips = false;
	public boolean hasUniMag = false;
	public boolean hasSyviVia = false;
	public String thankYouMessage = "";
	public boolean showImageDisplay = false;
	public boolean autoResizeImages = false;
	/**
	 * Defaults to 6 until set. It is shown in the form as text.
	 */
	public int imageDuration = 6;
	public boolean summarizeReceiptOption = false;

	/**
	 * Read when the tab view is built to pick the layout. Changing it afterwards has no effect on
	 * an existing view.
	 */
	boolean portrait = true;
	Typeface typefaceBold = null;
	int fontLargeSize = 22;
	/**
	 * Base width for the column arithmetic in the tab view. It must be set before that view is
	 * constructed.
	 */
	int viewWide = 100;
	int border = 0;
	boolean runAtBoot = false;



	/**
	 * Reads the outer fontLargeSize and typefaceBold when it is constructed, so set those first.
	 * Later changes do not restyle existing headers.
	 */
	public class SettingsSectionHeader extends TextView
	{
		public SettingsSectionHeader(Context context, String title)
		{
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setTextColor(Color.GRAY);
			setTextSize(fontLargeSize);
			setTypeface(typefaceBold);
			setText(title);
			setFocusable(false);
		}
	}


	public class SettingsLineLayout extends LinearLayout
	{
		public SettingsLineLayout(Context context)
		{
			super(context);
			setOrientation(HORIZONTAL);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setFocusable(false);
		}
	}


	/**
	 * Builds the whole customer terminal settings form. It chooses a portrait or landscape
	 * arrangement of the same widgets from the outer portrait flag.
	 */
	public class CustomerTerminalOptionsTabView extends LinearLayout
	{
		LinearLayout mainLayout = null;
		LinearLayout main = null;
		/**
		 * This shadows the outer border of 0, so all margins inside this view use 20.
		 */
		int border = 20;
		int column = 0;
		Context context;

		public CustomerTerminalOptionsTabView(Context lContext)
		{
			super(lContext);
			context = lContext;

			// Portrait uses one wide column less both side margins, e.g. viewWide 100 gives 100 -
			// 40 = 60. Landscape splits the width into four columns, e.g. 1000 gives 250.
			if (portrait)
				column = viewWide - border * 2;
			else
				column = viewWide / 4;

			// The child layouts are built on program's context, not the one passed in, so program
			// must be non-null before construction.
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);

			main = new LinearLayout(program.getContext());
			main.setOrientation(VERTICAL);

			FrameLayout.LayoutParams outer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			outer.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(outer);

			LinearLayout.LayoutParams sectionHeaderParams = new LinearLayout.LayoutParams(column * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			sectionHeaderParams.setMargins(border, border, 0, 0);

			// This one params object is shared by every field on every line, so changing it later
			// alters them all.
			LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(column, LinearLayout.LayoutParams.WRAP_CONTENT);
			checkBoxParams.setMargins(border, border / 2, 0, 0);

			// Four columns less both side margins spans the landscape width, e.g. column 250 gives
			// 1000 - 40 = 960.
			LinearLayout.LayoutParams thankYouMessageParams = new LinearLayout.LayoutParams(column * 4 - border * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			thankYouMessageParams.gravity = Gravity.CENTER;
			thankYouMessageParams.setMargins(0, border / 2, 0, 0);

			LinearLayout.LayoutParams overallParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			overallParams.setMargins(0, 0, 0, 0);

			SettingsSectionHeader terminalLabel = new SettingsSectionHeader(program.getContext(), program.getLiteral("Customer Terminal Options"));

			terminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), column / 2, false, 5);
			terminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Port Number:"), column / 2, true, 5);
			emailReceiptsCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Email Receipts"));
			signatureCaptureCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Signature Capture"));
			terminalTipsScreenCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Tips Screen"));
			thankYouMessageEditView = new SettingsEditView(program.getContext(), program.getLiteral("Thank You Message:"), column * 3 - border, false, 5);
			unimagShuttleCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has UniMag Shuttle"));
			syviViaSwipeCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Has SyviVia Swipe"));
			amountDueCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Amount Due"));
			totalAmountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Total Amount"));
			showDiscountCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Show Discount Amount"));
			runAtBootCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Run at Boot"));
			imageDisplayViewCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Ads/Image Display"));
			autoResizeImagesCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auto Resize Images"));
			imageDurationEditView = new SettingsEditView(program.getContext(), program.getLiteral("Image Duration:"), column / 2, true, 5);
			summarizeReceiptOptionCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Summarize Receipt Option"));

			// The two card readers exclude each other
			unimagShuttleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked)
				{
					// Only checking a box clears the other reader. Unchecking leaves both off, so
					// "neither reader" is a valid state.
					if (isChecked)
					{
						syviViaSwipeCheckBox.setChecked(false);
					}
				}
			});
			syviViaSwipeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked)
				{
					if (isChecked)
					{
						unimagShuttleCheckBox.setChecked(false);
					}
				}
			});

			// Both branches add the same widgets in a different grouping. A new setting must be
			// added to both, or it is missing in one orientation.
			if (portrait)
			{
				mainLayout.addView(terminalLabel, sectionHeaderParams);

				SettingsLineLayout line01Layout = new SettingsLineLayout(program.getContext());
				line01Layout.addView(terminalIdEditView, checkBoxParams);
				line01Layout.addView(terminalPortEditView, checkBoxParams);
				mainLayout.addView(line01Layout, overallParams);

				SettingsLineLayout line02Layout = new SettingsLineLayout(program.getContext());
				line02Layout.addView(emailReceiptsCheckBox, checkBoxParams);
				line02Layout.addView(signatureCaptureCheckBox, checkBoxParams);
				mainLayout.addView(line02Layout, overallParams);

				SettingsLineLayout line03Layout = new SettingsLineLayout(program.getContext());
				line03Layout.addView(terminalTipsScreenCheckBox, checkBoxParams);
				line03Layout.addView(unimagShuttleCheckBox, checkBoxParams);
				mainLayout.addView(line03Layout, overallParams);

				SettingsLineLayout line04Layout = new SettingsLineLayout(program.getContext());
				line04Layout.addView(syviViaSwipeCheckBox, checkBoxParams);
				line04Layout.addView(amountDueCheckBox, checkBoxParams);
				line04Layout.addView(showDiscountCheckBox, checkBoxParams);
				mainLayout.addView(line04Layout, overallParams);

				SettingsLineLayout line05Layout = new SettingsLineLayout(program.getContext());
				line05Layout.addView(totalAmountCheckBox, checkBoxParams);
				line05Layout.addView(runAtBootCheckBox, checkBoxParams);
				mainLayout.addView(line05Layout, overallParams);

				SettingsLineLayout line06Layout = new SettingsLineLayout(program.getContext());
				line06Layout.addView(thankYouMessageEditView, checkBoxParams);
				mainLayout.addView(line06Layout, overallParams);

				SettingsLineLayout line07Layout = new SettingsLineLayout(program.getContext());
				line07Layout.addView(imageDisplayViewCheckBox, checkBoxParams);
				line07Layout.addView(autoResizeImagesCheckBox, checkBoxParams);
				mainLayout.addView(line07Layout, overallParams);

				SettingsLineLayout line08Layout = new SettingsLineLayout(program.getContext());
				line08Layout.addView(imageDurationEditView, checkBoxParams);
				mainLayout.addView(line08Layout, overallParams);

				SettingsLineLayout line09Layout = new SettingsLineLayout(program.getContext());
				line09Layout.addView(summarizeReceiptOptionCheckBox, checkBoxParams);
				mainLayout.addView(line09Layout, overallParams);
			}
			else
			{
				mainLayout.addView(terminalLabel, sectionHeaderParams);

				SettingsLineLayout line01Layout = new SettingsLineLayout(program.getContext());
				line01Layout.addView(terminalIdEditView, checkBoxParams);
				line01Layout.addView(terminalPortEditView, checkBoxParams);
				line01Layout.addView(runAtBootCheckBox, checkBoxParams);
				mainLayout.addView(line01Layout, overallParams);

				SettingsLineLayout line02Layout = new SettingsLineLayout(program.getContext());
				line02Layout.addView(emailReceiptsCheckBox, checkBoxParams);
				line02Layout.addView(signatureCaptureCheckBox, checkBoxParams);
				line02Layout.addView(terminalTipsScreenCheckBox, checkBoxParams);
				line02Layout.addView(imageDisplayViewCheckBox, thankYouMessageParams);
				mainLayout.addView(line02Layout, overallParams);

				SettingsLineLayout line03Layout = new SettingsLineLayout(program.getContext());
				line03Layout.addView(unimagShuttleCheckBox, checkBoxParams);
				line03Layout.addView(syviViaSwipeCheckBox, checkBoxParams);
				line03Layout.addView(autoResizeImagesCheckBox, checkBoxParams);
				line03Layout.addView(imageDurationEditView, checkBoxParams);
				mainLayout.addView(line03Layout, overallParams);

				SettingsLineLayout line04Layout = new SettingsLineLayout(program.getContext());
				line04Layout.addView(amountDueCheckBox, checkBoxParams);
				line04Layout.addView(totalAmountCheckBox, checkBoxParams);
				line04Layout.addView(showDiscountCheckBox, checkBoxParams);
				line04Layout.addView(summarizeReceiptOptionCheckBox, checkBoxParams);
				mainLayout.addView(line04Layout, overallParams);

				SettingsLineLayout line05Layout = new SettingsLineLayout(program.getContext());
				line05Layout.addView(thankYouMessageEditView, thankYouMessageParams);
				mainLayout.addView(line05Layout, overallParams);
			}

			// Widgets are filled from the public fields only once, here in the constructor, so
			// those fields must be set before the tab view is built. Changing them later does not
			// update the screen.
			terminalIdEditView.setText(terminalId);
			terminalPortEditView.setText(terminalPort);
			emailReceiptsCheckBox.setChecked(emailReceipts);
			signatureCaptureCheckBox.setChecked(signatureCapture);
			terminalTipsScreenCheckBox.setChecked(terminalTips);
			thankYouMessageEditView.setText(thankYouMessage);
			// The card-reader listeners are already attached, so these two calls run them. If both
			// flags are true, checking SyviVia here unchecks UniMag, so only hasSyviVia survives as
			// checked.
			unimagShuttleCheckBox.setChecked(hasUniMag);
			syviViaSwipeCheckBox.setChecked(hasSyviVia);
			amountDueCheckBox.setChecked(showAmountDue);
			totalAmountCheckBox.setChecked(showTotal);
			showDiscountCheckBox.setChecked(showDiscount);
			runAtBootCheckBox.setChecked(runAtBoot);
			imageDisplayViewCheckBox.setChecked(showImageDisplay);
			autoResizeImagesCheckBox.setChecked(autoResizeImages);
			// The int is shown as its decimal text, e.g. 6 becomes "6".
			imageDurationEditView.setText("" + imageDuration);
			summarizeReceiptOptionCheckBox.setChecked(summarizeReceiptOption);
			terminalLineItemsModeCheckBox.setChecked(terminalLineItemsMode);
			terminalMixedModeCheckBox.setChecked(terminalMixedMode);
			terminalFullScreenAdsModeCheckBox.setChecked(terminalFullScreenAdsMode);

			// Fills the parent and pins the form to the top left inside the vertically centred
			// outer layout.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			lp.gravity = Gravity.TOP | Gravity.LEFT;

			main.addView(mainLayout, lp);
			addView(main, outer);
			// Asks for a new layout pass now that all lines have been added.
			main.requestLayout();
		}
	}
}
