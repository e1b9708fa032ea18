package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog that keeps the retail settings as plain fields. Set these fields, along with program,
 * portrait and viewWide, before building RetailOptionsTabView, because that view reads them only
 * once, in its constructor.
 */
public class SettingsScreen extends Dialog {
    AccuPOSCore program = null;

    SettingsCheckBox allowItemPriceUpdateCheckBox=null;
    SettingsCheckBox allowReweighByQtyCheckBox=null;
    SettingsCheckBox useCameraScannerCheckBox=null;
    SettingsCheckBox removeLeadingCheckBox=null;
    SettingsCheckBox removeTrailingCheckBox=null;
    SettingsCheckBox showItemIdCheckBox=null;
    SettingsEditView  priceDecimalsEditView=null;
    SettingsEditView  quantityDecimalsEditView =null;
    SettingsEditView  totalDecimalsEditView=null;
    SettingsCheckBox     retailAutoHideButtonsCheckBox=null;
    SettingsCheckBox     hasSalesRepsCheckBox=null;
    SettingsCheckBox     retailAutoHideOrderViewCheckBox=null;
    SettingsDropDown     retailButtonColumnsDropDown=null;
    SettingsDropDown     retailButtonRowsDropDown=null;
    SettingsCheckBox     showOriginalPriceCheckBox =null;
    SettingsCheckBox     showDiscountPercentCheckBox =null;
    SettingsCheckBox     allowChangeTotalCheckBox =null;

    public boolean hasSalesReps=false;
    public boolean allowItemPriceUpdate=false;
    public boolean allowReweighByQty=true;
    public boolean useCameraScanner=false;
    boolean removeLeading =false;
    boolean removeTrailing =false;

    public boolean showItemId =false;
    public boolean showOriginalPrice =false;
    public boolean showDiscountPercent =false;

    public int buttonColumns =0;
    public int buttonRows =0;

    public int priceDecimals =0;
    public int quantityDecimals =0;
    public int totalDecimals =0;

    public boolean autoHideButtons =false;
    public boolean autoHideOrderView=false;
    public boolean allowChangeTotal=true;

    int width=90;
    boolean portrait=true;
    int viewWide =100;
    int border=0;

    public class SettingsSectionHeader  extends TextView {
        public SettingsSectionHeader(Context context,String name) {
            super(context);
            // Color value 0 is fully transparent, so the settings background shows through.
            this.setBackgroundColor(0);
            this.setGravity(Gravity.LEFT);
            this.setTextColor(Color.GRAY);
            this.setTextSize(fontLargeSize);
            this.setTypeface(typefaceBold);
            this.setText(name);
            this.setFocusable(false);
        }
    }
    public class SettingsLineLayout extends LinearLayout {
        public SettingsLineLayout(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(0);
            this.setGravity(Gravity.LEFT);
            this.setFocusable(false);
        }
    }
    public class RetailOptionsTabView extends LinearLayout {
        LinearLayout mainLayout=null;
        LinearLayout main=null;
        ScrollView scrollLayout =null;
        /**
         * This border of 20 hides the outer field of the same name, so all margins and widths in
         * this view use 20 rather than 0.
         */
        int border=20;
        int column=0;
        Context context;
        public RetailOptionsTabView(Context a_context) {
            super(a_context);
            context=a_context;
            // Column width for one control. With the default viewWide of 100, portrait gives 100 -
            // 2*20 = 60 and landscape gives 100/5 = 20.
            if (portrait)
                column=viewWide -border*2;
            else
                column=viewWide/5;
            // Views take their context from program rather than the constructor argument, so
            // program must already be assigned or this line throws.
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);
            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);
            scrollLayout = new ScrollView(program.getContext());
            scrollLayout.setFocusable(false);
            scrollLayout.setSmoothScrollingEnabled(true);
            scrollLayout.setScrollbarFadingEnabled(false);
            LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mp.setMargins(0, 0, 0, 0);
            mp.gravity=Gravity.TOP;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity=Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(layoutParams);
            // Section headers are two columns wide in landscape (2*20 = 40 with the defaults). In
            // portrait they shrink to column - border (60 - 20 = 40), so they stay inside the
            // single column.
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(column*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            sp.setMargins(border, border, 0, 0);
            if (portrait)
                sp.width=column-border;
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(column, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Controls get half the header's top margin: 20/2 = 10.
            cp.setMargins(border, border/2, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            SettingsSectionHeader retailOrderView= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail Order View Screen Options"));
            SettingsSectionHeader retailButtonView= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail Button View Screen Options"));
            SettingsSectionHeader retailGeneral= new SettingsSectionHeader(program.getContext(),program.getLiteral("Retail General Options"));
            SettingsSectionHeader barcodeOption= new SettingsSectionHeader(program.getContext(),program.getLiteral("Barcode Options"));
            showItemIdCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Item Id"));

            // The input part is a third of a column, for example 60/3 = 20 in portrait.
            priceDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Price Decimals:"),column/3,true,5);
            quantityDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Quantity Decimals:"),column/3,true,5);
            totalDecimalsEditView = new SettingsEditView(program.getContext(),program.getLiteral("Total Decimals:"),column/3,true,5);

            showOriginalPriceCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Original Price"));
            showDiscountPercentCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Show Discount Percent"));

            retailAutoHideButtonsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Auto Hide Buttons View"));
            retailAutoHideOrderViewCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Auto Hide Order View"));
            allowChangeTotalCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Change LineItem Total"));
            hasSalesRepsCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Has Sales Reps"));

            // Stored values are matched against these strings when selected, so only 1 to 7
            // columns and 1 to 11 rows match an entry.
            ArrayList<String> columnArray =  new ArrayList<>(Arrays.asList("1","2","3","4","5","6","7"));
            ArrayList<String> rowArray =  new ArrayList<>(Arrays.asList("1","2","3","4","5","6","7","8","9","10","11"));

            retailButtonColumnsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Number of Columns:"),
                    columnArray,column/3);
            retailButtonRowsDropDown = new SettingsDropDown(program.getContext(),program.getLiteral("Number of Rows:"),
                    rowArray,column/3);

            useCameraScannerCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Enable Camera Scanner"));

            removeLeadingCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Remove Leading Digit"));
            removeTrailingCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Remove Trailing Digit"));

            allowItemPriceUpdateCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Item Price Updates"));
            allowReweighByQtyCheckBox = new SettingsCheckBox(program.getContext(),program.getLiteral("Allow Reweigh By Qty"));

            // Each control is added exactly once in either branch, because an Android View can
            // have only one parent. Portrait stacks every control. Landscape groups them into
            // horizontal lines under the same headers. The two orders differ slightly: the camera
            // scanner and change-total boxes sit in different places.
            if (portrait) {
                mainLayout.addView(retailOrderView,sp);
                mainLayout.addView(showItemIdCheckBox, cp);
                mainLayout.addView(priceDecimalsEditView, cp);
                mainLayout.addView(quantityDecimalsEditView, cp);
                mainLayout.addView(totalDecimalsEditView, cp);
                mainLayout.addView(retailAutoHideOrderViewCheckBox,cp);
                mainLayout.addView(hasSalesRepsCheckBox,cp);
                mainLayout.addView(retailButtonView,sp);
                mainLayout.addView(retailAutoHideButtonsCheckBox,cp);
                mainLayout.addView(retailButtonColumnsDropDown,cp);
                mainLayout.addView(retailButtonRowsDropDown,cp);
                mainLayout.addView(retailGeneral,sp);
                mainLayout.addView(showOriginalPriceCheckBox,cp);
                mainLayout.addView(showDiscountPercentCheckBox,cp);
                mainLayout.addView(allowItemPriceUpdateCheckBox,cp);
                mainLayout.addView(allowReweighByQtyCheckBox,cp);
                mainLayout.addView(allowChangeTotalCheckBox,cp);
                mainLayout.addView(useCameraScannerCheckBox,cp);
                mainLayout.addView(barcodeOption,sp);
                mainLayout.addView(removeLeadingCheckBox,cp);
                mainLayout.addView(removeTrailingCheckBox,cp);
            } else {
                mainLayout.addView(retailOrderView,sp);
                SettingsLineLayout line=new SettingsLineLayout(program.getContext());
                line.addView(showItemIdCheckBox, cp);
                line.addView(priceDecimalsEditView, cp);
                line.addView(quantityDecimalsEditView, cp);
                line.addView(totalDecimalsEditView, cp);
                mainLayout.addView(line,lp);
                SettingsLineLayout line1=new SettingsLineLayout(program.getContext());
                line1.addView(retailAutoHideOrderViewCheckBox,cp);
                line1.addView(hasSalesRepsCheckBox,cp);
                mainLayout.addView(line1,lp);
                mainLayout.addView(retailButtonView,sp);
                SettingsLineLayout line2=new SettingsLineLayout(program.getContext());
                line2.addView(retailAutoHideButtonsCheckBox,cp);
                line2.addView(retailButtonColumnsDropDown,cp);
                line2.addView(retailButtonRowsDropDown,cp);
                mainLayout.addView(line2,lp);
                mainLayout.addView(retailGeneral,sp);
                SettingsLineLayout line3=new SettingsLineLayout(program.getContext());
                line3.addView(showOriginalPriceCheckBox,cp);
                line3.addView(showDiscountPercentCheckBox,cp);
                line3.addView(allowItemPriceUpdateCheckBox,cp);
                line3.addView(useCameraScannerCheckBox,cp);
                mainLayout.addView(line3,lp);
                SettingsLineLayout line4=new SettingsLineLayout(program.getContext());
                line4.addView(allowChangeTotalCheckBox,cp);
                line4.addView(allowReweighByQtyCheckBox,cp);
                mainLayout.addView(line4,lp);
                mainLayout.addView(barcodeOption,sp);
                SettingsLineLayout line5=new SettingsLineLayout(program.getContext());
                line5.addView(removeLeadingCheckBox,cp);
                line5.addView(removeTrailingCheckBox,cp);
                mainLayout.addView(line5,lp);
            }
            // The digit-trimming options only apply while the camera scanner is enabled
            useCameraScannerCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the camera scanner box has this listener, so v is always that box.
                    // Unchecking it only disables the trimming boxes and keeps their checked
                    // state.
                    SettingsCheckBox checkBox=(SettingsCheckBox)v;
                    if (checkBox.isChecked()) {
                        removeLeadingCheckBox.setEnabled(true);
                        removeTrailingCheckBox.setEnabled(true);
                    } else {
                        removeLeadingCheckBox.setEnabled(false);
                        removeTrailingCheckBox.setEnabled(false);
                    }
                 }
            });
            // Controls are filled only after they are all created, because the listener and these
            // setters refer to every field.
            priceDecimalsEditView.setText(""+priceDecimals);
            quantityDecimalsEditView.setText(""+quantityDecimals);
            totalDecimalsEditView.setText(""+totalDecimals);

            retailAutoHideButtonsCheckBox.setChecked(autoHideButtons);
            retailAutoHideOrderViewCheckBox.setChecked(autoHideOrderView);
            hasSalesRepsCheckBox.setChecked(hasSalesReps);
            showItemIdCheckBox.setChecked(showItemId);
            showOriginalPriceCheckBox.setChecked(showOriginalPrice);
            showDiscountPercentCheckBox.setChecked(showDiscountPercent);
            retailButtonColumnsDropDown.setItemSelected(""+buttonColumns);
            retailButtonRowsDropDown.setItemSelected(""+buttonRows);
            allowItemPriceUpdateCheckBox.setChecked(allowItemPriceUpdate);
            allowChangeTotalCheckBox.setChecked(allowChangeTotal);
            allowReweighByQtyCheckBox.setChecked(allowReweighByQty);
            useCameraScannerCheckBox.setChecked(useCameraScanner);
            // With the scanner off, the trimming boxes start disabled and unchecked, whatever
            // removeLeading and removeTrailing hold.
            if (useCameraScanner) {
                removeLeadingCheckBox.setChecked(removeLeading);
                removeTrailingCheckBox.setChecked(removeTrailing);
            } else {
                removeLeadingCheckBox.setEnabled(false);
                removeTrailingCheckBox.setEnabled(false);
                removeLeadingCheckBox.setChecked(false);
                removeTrailingCheckBox.setChecked(false);
            }
            LinearLayout.LayoutParams mp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mp2.setMargins(0, 0, 0, 0);
            mp2.gravity=Gravity.TOP|Gravity.LEFT;
            // A ScrollView takes a single direct child, so every control goes into mainLayout and
            // the whole list scrolls as one.
            scrollLayout.addView(mainLayout,mp);
            main.addView(scrollLayout,mp2);

            addView(main,layoutParams);
            // Asks for a new layout pass now that the full tree has been attached.
            main.requestLayout();
        }
    }
}
