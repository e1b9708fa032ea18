package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog that holds the tender settings values and the widgets that edit them. Inner views store
 * their widgets in these outer fields, so the dialog can reach them after a tab is built.
 */
public class SettingsScreen extends Dialog {

	/**
	 * Starts as null and is dereferenced on every widget creation below, so it must be assigned
	 * before a TenderOptionsTabView is constructed.
	 */
	AccuPOSCore program = null;
	LinearLayout main = null;
	
	SettingsEditView cashButton1LabelEditView = null;
	SettingsEditView cashButton2LabelEditView = null;
	SettingsEditView cashButton3LabelEditView = null;
	SettingsEditView cashButton4LabelEditView = null;
	SettingsEditView cashButton5LabelEditView = null;
	SettingsEditView cashButton6LabelEditView = null;
	SettingsEditView cashButton7LabelEditView = null;
	SettingsEditView cashButton8LabelEditView = null;
	SettingsEditView cashButton9LabelEditView = null;
	SettingsEditView cashButton10LabelEditView = null;
	SettingsEditView cashButton1ValueEditView = null;
	SettingsEditView cashButton2ValueEditView = null;
	SettingsEditView cashButton3ValueEditView = null;
	SettingsEditView cashButton4ValueEditView = null;
	SettingsEditView cashButton5ValueEditView = null;
	SettingsEditView cashButton6ValueEditView = null;
	SettingsEditView cashButton7ValueEditView = null;
	SettingsEditView cashButton8ValueEditView = null;
	SettingsEditView cashButton9ValueEditView = null;
	SettingsEditView cashButton10ValueEditView = null;
	/**
	 * Index i holds the widget for button i+1; filled only once TenderOptionsTabView has created
	 * the individual fields.
	 */
	SettingsEditView[] cashButtonLabelEdit = null;
	SettingsEditView[] cashButtonValueEdit = null;
	
	SettingsEditView foreignPresetButton1LabelEditView = null;
	SettingsEditView foreignPresetButton2LabelEditView = null;
	SettingsEditView foreignPresetButton3LabelEditView = null;
	SettingsEditView foreignPresetButton4LabelEditView = null;
	SettingsEditView foreignPresetButton5LabelEditView = null;
	SettingsEditView foreignPresetButton6LabelEditView = null;
	SettingsEditView foreignPresetButton7LabelEditView = null;
	SettingsEditView foreignPresetButton8LabelEditView = null;
	SettingsEditView foreignPresetButton9LabelEditView = null;
	SettingsEditView foreignPresetButton10LabelEditView = null;
	SettingsEditView foreignPresetButton1ValueEditView = null;
	SettingsEditView foreignPresetButton2ValueEditView = null;
	SettingsEditView foreignPresetButton3ValueEditView = null;
	SettingsEditView foreignPresetButton4ValueEditView = null;
	SettingsEditView foreignPresetButton5ValueEditView = null;
	SettingsEditView foreignPresetButton6ValueEditView = null;
	SettingsEditView foreignPresetButton7ValueEditView = null;
	SettingsEditView foreignPresetButton8ValueEditView = null;
	SettingsEditView foreignPresetButton9ValueEditView = null;
	SettingsEditView foreignPresetButton10ValueEditView = null;
	SettingsEditView[] foreignPresetButtonLabelEdit = null;
	SettingsEditView[] foreignPresetButtonValueEdit = null;

	SettingsCheckBox authOnlyCheckBox = null;
	SettingsEditView preAuthAmountEditView = null;
	SettingsCheckBox preAuthOrdersCheckBox = null;
	SettingsEditView giftCardDigitsEditView = null;
	
	/**
	 * Each preset array has exactly ten slots, matching the ten widgets per group and the loop
	 * bound of 10 used when the tab is filled. Changing the count means changing all of these
	 * together.
	 */
	public String cashButtonLabel[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String cashButtonValue[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonLabel[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public String foreignPresetButtonValue[] = new String[]{"", "", "", "", "", "", "", "", "", ""};
	
	/**
	 * Shown as text in the gift card digits field when the tab is built; 16 appears as "16".
	 */
	public int giftCardDigits = 16;
	
	public boolean ccAuthOnly = false;
	public boolean preAuthOrders = false;
	/**
	 * Written into the PreAuth amount field as a decimal string, so the default shows as "50".
	 */
	public int preAuthAmount = 50;
	
	int width = 90;
	
	/**
	 * Selects the layout: one field per line when true, a grid of rows when false. Also changes
	 * the value field captions.
	 */
	boolean portrait = true;
	/**
	 * Base width for the column math in TenderOptionsTabView; with the default 100, portrait gives
	 * column 60 and landscape gives column 20.
	 */
	int viewWide = 100;
	/**
	 * Starts at 0 and is not changed here, so any size computed from row is 0 unless row is set
	 * first.
	 */
	int row = 0;
	int column = 0;
	int border = 0;


	/**
	 * Gray bold caption for a group of settings; not focusable, so focus moves only between the
	 * input widgets.
	 */
	public class SettingsSectionHeader extends TextView {
		
		public SettingsSectionHeader(Context context, String label) {
			super(context);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setTextColor(Color.GRAY);
			setTextSize(fontLargeSize);
			setTypeface(typefaceBold);
			setText(label);
			setFocusable(false);
		}
	}
	
	/**
	 * Horizontal row used by the landscape layout to place several fields side by side.
	 */
	public class SettingsLineLayout extends LinearLayout {
		
		public SettingsLineLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.LEFT);
			setFocusable(false);
		}
	}
	
	/**
	 * Scrollable tab for cash presets, foreign tender presets, credit card options and gift card
	 * options. Building a second instance replaces the widgets held in the outer fields.
	 */
	public class TenderOptionsTabView extends LinearLayout {
		
		Context context;
		LinearLayout mainLayout = null;
		/**
		 * These fields shadow the outer main, border and column. Inside this class, border is
		 * always 20 and column is the value computed here. The outer fields stay untouched.
		 */
		LinearLayout main = null;
		ScrollView scrollLayout = null;
		
		int border = 20;
		int column = 0;
		
		public TenderOptionsTabView(Context context) {
			super(context);
			
			this.context = context;
			
			// Integer math with viewWide 100 and border 20: portrait gives 100 - 40 = 60;
			// landscape gives 100 / 5 = 20.
			if (portrait) {
				column = viewWide - (border * 2);
			} else {
				column = viewWide / 5;
			}
			
			mainLayout = new LinearLayout(program.getContext());
			mainLayout.setOrientation(VERTICAL);
			mainLayout.setBackgroundResource(R.drawable.settingsbackground);
			
			main = new LinearLayout(program.getContext());
			main.setOrientation(VERTICAL);
			
			scrollLayout = new ScrollView(program.getContext());
			scrollLayout.setFocusable(false);
			scrollLayout.setSmoothScrollingEnabled(true);
			scrollLayout.setScrollbarFadingEnabled(false);
			// Used only when mainLayout is placed inside the ScrollView.
			LayoutParams paramsTiles = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsTiles.setMargins(0, 0, 0, 0);
			paramsTiles.gravity = Gravity.TOP;

			// Applied to main and passed again when main is added to this view at the end.
			FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsMain.gravity = Gravity.CENTER_VERTICAL;
			main.setGravity(Gravity.CENTER_VERTICAL);
			main.setLayoutParams(paramsMain);
			
			// Default width is viewWide / 2 - border, 50 - 20 = 30. In portrait it becomes column
			// - border, 60 - 20 = 40.
			LayoutParams paramsHeader = new LayoutParams((viewWide / 2) - border, LayoutParams.WRAP_CONTENT);
			paramsHeader.setMargins(border, border, 0, 0);
			if (portrait) {
				paramsHeader.width = column - border;
			}
			// Every field gets column + border width: 80 in portrait, 40 in landscape by default.
			// Each field has a top margin of border / 2 = 10.
			LayoutParams paramsTextField = new LayoutParams(column + border, LayoutParams.WRAP_CONTENT);
			paramsTextField.setMargins(border, border/2, 0, 0);
			
			LayoutParams paramsLine = new LayoutParams(column*3 + border, row * 5);
			paramsLine.setMargins(border, border/2, 0, 0);
			
			LayoutParams paramsMatrixRow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsMatrixRow.setMargins(0, 0, 0, 0);
			
			SettingsSectionHeader headerCashButtonPresets = new SettingsSectionHeader(program.getContext(), program.getLiteral("Cash Button Presets"));
			SettingsSectionHeader headerForeignButtonPresets = new SettingsSectionHeader(program.getContext(), program.getLiteral("Foreign Tender Button Presets"));
			SettingsSectionHeader headerCreditCardOptions = new SettingsSectionHeader(program.getContext(), program.getLiteral("Credit Card Tender Screen Options"));
			SettingsSectionHeader headerGiftCardOptions = new SettingsSectionHeader(program.getContext(), program.getLiteral("Gift Card Screen Options"));
			
			// Label fields pass false and value fields pass true as the fourth argument. All of
			// them take column / 2 as width: 30 in portrait, 10 in landscape by default.
			cashButton1LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Label:"), column / 2, false, 5);
			cashButton2LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Label:"), column / 2, false, 5);
			cashButton3LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Label:"), column / 2, false, 5);
			cashButton4LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Label:"), column / 2, false, 5);
			cashButton5LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Label:"), column / 2, false, 5);
			cashButton6LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Label:"), column / 2, false, 5);
			cashButton7LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Label:"), column / 2, false, 5);
			cashButton8LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Label:"), column / 2, false, 5);
			cashButton9LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Label:"), column / 2, false, 5);
			cashButton10LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Label:"), column / 2, false, 5);

			// In portrait each value field sits on its own line away from its label field, so its
			// caption carries the button number. In landscape it sits right after its label field,
			// so a bare "Value:" is used.
			if (portrait) {
				cashButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Value:"), column / 2, true, 5);
				cashButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Value:"), column / 2, true, 5);
				cashButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Value:"), column / 2, true, 5);
				cashButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Value:"), column / 2, true, 5);
				cashButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Value:"), column / 2, true, 5);
				cashButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Value:"), column / 2, true, 5);
				cashButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Value:"), column / 2, true, 5);
				cashButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Value:"), column / 2, true, 5);
				cashButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Value:"), column / 2, true, 5);
				cashButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Value:"), column / 2, true, 5);
			} else {
				cashButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				cashButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
			}
			
			foreignPresetButton1LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Label:"), column / 2, false, 5);
			foreignPresetButton2LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Label:"), column / 2, false, 5);
			foreignPresetButton3LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Label:"), column / 2, false, 5);
			foreignPresetButton4LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Label:"), column / 2, false, 5);
			foreignPresetButton5LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Label:"), column / 2, false, 5);
			foreignPresetButton6LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Label:"), column / 2, false, 5);
			foreignPresetButton7LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Label:"), column / 2, false, 5);
			foreignPresetButton8LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Label:"), column / 2, false, 5);
			foreignPresetButton9LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Label:"), column / 2, false, 5);
			foreignPresetButton10LabelEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Label:"), column / 2, false, 5);

			// Same caption rule as for the cash button value fields.
			if (portrait) {
				foreignPresetButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 1 Value:"), column / 2, true, 5);
				foreignPresetButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 2 Value:"), column / 2, true, 5);
				foreignPresetButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 3 Value:"), column / 2, true, 5);
				foreignPresetButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 4 Value:"), column / 2, true, 5);
				foreignPresetButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 5 Value:"), column / 2, true, 5);
				foreignPresetButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 6 Value:"), column / 2, true, 5);
				foreignPresetButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 7 Value:"), column / 2, true, 5);
				foreignPresetButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 8 Value:"), column / 2, true, 5);
				foreignPresetButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 9 Value:"), column / 2, true, 5);
				foreignPresetButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Button 10 Value:"), column / 2, true, 5);
			} else {
				foreignPresetButton1ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton2ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton3ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton4ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton5ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton6ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton7ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton8ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton9ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
				foreignPresetButton10ValueEditView = new SettingsEditView(program.getContext(), program.getLiteral("Value:"), column / 2, true, 5);
			}
			
			authOnlyCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Auth Only"));
			preAuthOrdersCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Pre Authorize Orders"));
			// Created in the same style as the preset fields. Its text is set from preAuthAmount
			// further down.
			preAuthAmountEditView = new SettingsEditView(program.getContext(), program.getLiteral("PreAuth Amount:"), column / 2, true, 5);
			giftCardDigitsEditView = new SettingsEditView(program.getContext(), program.getLiteral("Gift Card Digits:"), column / 2, true, 5);
			
			// Views are added in display order. Each button's label field comes right before its
			// value field, and each group starts with its header.
			if (portrait) {
				mainLayout.addView(headerCashButtonPresets, paramsHeader);
				mainLayout.addView(cashButton1LabelEditView, paramsTextField);
				mainLayout.addView(cashButton1ValueEditView, paramsTextField);
				mainLayout.addView(cashButton2LabelEditView, paramsTextField);
				mainLayout.addView(cashButton2ValueEditView, paramsTextField);
				mainLayout.addView(cashButton3LabelEditView, paramsTextField);
				mainLayout.addView(cashButton3ValueEditView, paramsTextField);
				mainLayout.addView(cashButton4LabelEditView, paramsTextField);
				mainLayout.addView(cashButton4ValueEditView, paramsTextField);
				mainLayout.addView(cashButton5LabelEditView, paramsTextField);
				mainLayout.addView(cashButton5ValueEditView, paramsTextField);
				mainLayout.addView(cashButton6LabelEditView, paramsTextField);
				mainLayout.addView(cashButton6ValueEditView, paramsTextField);
				mainLayout.addView(cashButton7LabelEditView, paramsTextField);
				mainLayout.addView(cashButton7ValueEditView, paramsTextField);
				mainLayout.addView(cashButton8LabelEditView, paramsTextField);
				mainLayout.addView(cashButton8ValueEditView, paramsTextField);
				mainLayout.addView(cashButton9LabelEditView, paramsTextField);
				mainLayout.addView(cashButton9ValueEditView, paramsTextField);
				mainLayout.addView(cashButton10LabelEditView, paramsTextField);
				mainLayout.addView(cashButton10ValueEditView, paramsTextField);
				mainLayout.addView(headerForeignButtonPresets, paramsHeader);
				mainLayout.addView(foreignPresetButton1LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton1ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton2LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton2ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton3LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton3ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton4LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton4ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton5LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton5ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton6LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton6ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton7LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton7ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton8LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton8ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton9LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton9ValueEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton10LabelEditView, paramsTextField);
				mainLayout.addView(foreignPresetButton10ValueEditView, paramsTextField);
				mainLayout.addView(headerCreditCardOptions, paramsHeader);
				mainLayout.addView(authOnlyCheckBox, paramsTextField);
				mainLayout.addView(preAuthOrdersCheckBox, paramsTextField);
				mainLayout.addView(preAuthAmountEditView, paramsTextField);
				mainLayout.addView(headerGiftCardOptions, paramsHeader);
				mainLayout.addView(giftCardDigitsEditView, paramsTextField);
			} else {
				// Landscape grid: each row holds two buttons, as label, value, label, value. Ten
				// buttons per group therefore take five rows.
				mainLayout.addView(headerCashButtonPresets, paramsHeader);
				SettingsLineLayout line1 = new SettingsLineLayout(program.getContext());
				line1.addView(cashButton1LabelEditView, paramsTextField);
				line1.addView(cashButton1ValueEditView, paramsTextField);
				line1.addView(cashButton2LabelEditView, paramsTextField);
				line1.addView(cashButton2ValueEditView, paramsTextField);
				mainLayout.addView(line1, paramsMatrixRow);
				SettingsLineLayout line2 = new SettingsLineLayout(program.getContext());
				line2.addView(cashButton3LabelEditView, paramsTextField);
				line2.addView(cashButton3ValueEditView, paramsTextField);
				line2.addView(cashButton4LabelEditView, paramsTextField);
				line2.addView(cashButton4ValueEditView, paramsTextField);
				mainLayout.addView(line2, paramsMatrixRow);
				SettingsLineLayout line3 = new SettingsLineLayout(program.getContext());
				line3.addView(cashButton5LabelEditView, paramsTextField);
				line3.addView(cashButton5ValueEditView, paramsTextField);
				line3.addView(cashButton6LabelEditView, paramsTextField);
				line3.addView(cashButton6ValueEditView, paramsTextField);
				mainLayout.addView(line3, paramsMatrixRow);
				SettingsLineLayout line4 = new SettingsLineLayout(program.getContext());
				line4.addView(cashButton7LabelEditView, paramsTextField);
				line4.addView(cashButton7ValueEditView, paramsTextField);
				line4.addView(cashButton8LabelEditView, paramsTextField);
				line4.addView(cashButton8ValueEditView, paramsTextField);
				mainLayout.addView(line4, paramsMatrixRow);
				SettingsLineLayout line5 = new SettingsLineLayout(program.getContext());
				line5.addView(cashButton9LabelEditView, paramsTextField);
				line5.addView(cashButton9ValueEditView, paramsTextField);
				line5.addView(cashButton10LabelEditView, paramsTextField);
				line5.addView(cashButton10ValueEditView, paramsTextField);
				mainLayout.addView(line5, paramsMatrixRow);
				mainLayout.addView(headerForeignButtonPresets, paramsHeader);
				SettingsLineLayout line6 = new SettingsLineLayout(program.getContext());
				line6.addView(foreignPresetButton1LabelEditView, paramsTextField);
				line6.addView(foreignPresetButton1ValueEditView, paramsTextField);
				line6.addView(foreignPresetButton2LabelEditView, paramsTextField);
				line6.addView(foreignPresetButton2ValueEditView, paramsTextField);
				mainLayout.addView(line6, paramsMatrixRow);
				SettingsLineLayout line7 = new SettingsLineLayout(program.getContext());
				line7.addView(foreignPresetButton3LabelEditView, paramsTextField);
				line7.addView(foreignPresetButton3ValueEditView, paramsTextField);
				line7.addView(foreignPresetButton4LabelEditView, paramsTextField);
				line7.addView(foreignPresetButton4ValueEditView, paramsTextField);
				mainLayout.addView(line7, paramsMatrixRow);
				SettingsLineLayout line8 = new SettingsLineLayout(program.getContext());
				line8.addView(foreignPresetButton5LabelEditView, paramsTextField);
				line8.addView(foreignPresetButton5ValueEditView, paramsTextField);
				line8.addView(foreignPresetButton6LabelEditView, paramsTextField);
				line8.addView(foreignPresetButton6ValueEditView, paramsTextField);
				mainLayout.addView(line8, paramsMatrixRow);
				SettingsLineLayout line9 = new SettingsLineLayout(program.getContext());
				line9.addView(foreignPresetButton7LabelEditView, paramsTextField);
				line9.addView(foreignPresetButton7ValueEditView, paramsTextField);
				line9.addView(foreignPresetButton8LabelEditView, paramsTextField);
				line9.addView(foreignPresetButton8ValueEditView, paramsTextField);
				mainLayout.addView(line9, paramsMatrixRow);
				SettingsLineLayout line10 = new SettingsLineLayout(program.getContext());
				line10.addView(foreignPresetButton9LabelEditView, paramsTextField);
				line10.addView(foreignPresetButton9ValueEditView, paramsTextField);
				line10.addView(foreignPresetButton10LabelEditView, paramsTextField);
				line10.addView(foreignPresetButton10ValueEditView, paramsTextField);
				mainLayout.addView(line10, paramsMatrixRow);
				mainLayout.addView(headerCreditCardOptions, paramsHeader);
				// The credit card row holds both check boxes and the amount field. The gift card
				// row below holds only the digits field.
				SettingsLineLayout line11 = new SettingsLineLayout(program.getContext());
				line11.addView(authOnlyCheckBox, paramsTextField);
				line11.addView(preAuthOrdersCheckBox, paramsTextField);
				line11.addView(preAuthAmountEditView, paramsTextField);
				mainLayout.addView(line11, paramsMatrixRow);
				mainLayout.addView(headerGiftCardOptions, paramsHeader);
				SettingsLineLayout line12 = new SettingsLineLayout(program.getContext());
				line12.addView(giftCardDigitsEditView, paramsTextField);
				mainLayout.addView(line12, paramsMatrixRow);
			}
			
			// Gathering the fields in arrays lets the fill loops below use index i for button i+1.
			// This must come after the widgets are created and before those loops, or the loops
			// would hit null entries.
			cashButtonLabelEdit = new SettingsEditView[10];
			cashButtonValueEdit = new SettingsEditView[10];
			cashButtonLabelEdit[0] = cashButton1LabelEditView;
			cashButtonLabelEdit[1] = cashButton2LabelEditView;
			cashButtonLabelEdit[2] = cashButton3LabelEditView;
			cashButtonLabelEdit[3] = cashButton4LabelEditView;
			cashButtonLabelEdit[4] = cashButton5LabelEditView;
			cashButtonLabelEdit[5] = cashButton6LabelEditView;
			cashButtonLabelEdit[6] = cashButton7LabelEditView;
			cashButtonLabelEdit[7] = cashButton8LabelEditView;
			cashButtonLabelEdit[8] = cashButton9LabelEditView;
			cashButtonLabelEdit[9] = cashButton10LabelEditView;
			cashButtonValueEdit[0] = cashButton1ValueEditView;
			cashButtonValueEdit[1] = cashButton2ValueEditView;
			cashButtonValueEdit[2] = cashButton3ValueEditView;
			cashButtonValueEdit[3] = cashButton4ValueEditView;
			cashButtonValueEdit[4] = cashButton5ValueEditView;
			cashButtonValueEdit[5] = cashButton6ValueEditView;
			cashButtonValueEdit[6] = cashButton7ValueEditView;
			cashButtonValueEdit[7] = cashButton8ValueEditView;
			cashButtonValueEdit[8] = cashButton9ValueEditView;
			cashButtonValueEdit[9] = cashButton10ValueEditView;
			
			foreignPresetButtonLabelEdit = new SettingsEditView[10];
			foreignPresetButtonValueEdit = new SettingsEditView[10];
			foreignPresetButtonLabelEdit[0] = foreignPresetButton1LabelEditView;
			foreignPresetButtonLabelEdit[1] = foreignPresetButton2LabelEditView;
			foreignPresetButtonLabelEdit[2] = foreignPresetButton3LabelEditView;
			foreignPresetButtonLabelEdit[3] = foreignPresetButton4LabelEditView;
			foreignPresetButtonLabelEdit[4] = foreignPresetButton5LabelEditView;
			foreignPresetButtonLabelEdit[5] = foreignPresetButton6LabelEditView;
			foreignPresetButtonLabelEdit[6] = foreignPresetButton7LabelEditView;
			foreignPresetButtonLabelEdit[7] = foreignPresetButton8LabelEditView;
			foreignPresetButtonLabelEdit[8] = foreignPresetButton9LabelEditView;
			foreignPresetButtonLabelEdit[9] = foreignPresetButton10LabelEditView;
			foreignPresetButtonValueEdit[0] = foreignPresetButton1ValueEditView;
			foreignPresetButtonValueEdit[1] = foreignPresetButton2ValueEditView;
			foreignPresetButtonValueEdit[2] = foreignPresetButton3ValueEditView;
			foreignPresetButtonValueEdit[3] = foreignPresetButton4ValueEditView;
			foreignPresetButtonValueEdit[4] = foreignPresetButton5ValueEditView;
			foreignPresetButtonValueEdit[5] = foreignPresetButton6ValueEditView;
			foreignPresetButtonValueEdit[6] = foreignPresetButton7ValueEditView;
			foreignPresetButtonValueEdit[7] = foreignPresetButton8ValueEditView;
			foreignPresetButtonValueEdit[8] = foreignPresetButton9ValueEditView;
			foreignPresetButtonValueEdit[9] = foreignPresetButton10ValueEditView;
			
			// Widgets are loaded from the public fields only here, at construction. Later changes
			// to those fields do not show until the tab is rebuilt.
			authOnlyCheckBox.setChecked(ccAuthOnly);
			preAuthOrdersCheckBox.setChecked(preAuthOrders);
			// String concatenation turns the int into its decimal text, for example 50 into "50".
			preAuthAmountEditView.setText("" + preAuthAmount);
			giftCardDigitsEditView.setText("" + giftCardDigits);
			
			// The bound 10 must not exceed the length of cashButtonLabel, cashButtonValue and the
			// widget arrays. A shorter array throws ArrayIndexOutOfBoundsException here.
			for (int i = 0; i < 10; i++) {
				cashButtonLabelEdit[i].setText(cashButtonLabel[i]);
				cashButtonValueEdit[i].setText(cashButtonValue[i]);
			}
			// Same bound rule for the foreign tender preset arrays.
			for (int i = 0; i < 10; i++) {
				foreignPresetButtonLabelEdit[i].setText(foreignPresetButtonLabel[i]);
				foreignPresetButtonValueEdit[i].setText(foreignPresetButtonValue[i]);
			}
			
			LayoutParams paramsScrollLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			paramsScrollLayout.setMargins(0, 0, 0, 0);
			paramsScrollLayout.gravity = Gravity.LEFT | Gravity.TOP;
			
			// A ScrollView accepts only one direct child, so every row is placed in mainLayout,
			// and mainLayout goes in as that single child. Nesting order: mainLayout inside
			// scrollLayout, inside main, inside this view.
			scrollLayout.addView(mainLayout, paramsTiles);
			main.addView(scrollLayout, paramsScrollLayout);
			
			addView(main, paramsMain);
			
			main.requestLayout();
		}
	}
	
}
