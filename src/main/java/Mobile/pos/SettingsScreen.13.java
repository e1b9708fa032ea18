package mobile.pos;

import Mobile.Android.AccuPOSCore;
import QuasaLix.POSDataContainer;
import QuasaLix.TenderCode;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Settings dialog whose tab views are inner classes reading portrait, viewWide, row and the public
 * settings fields of this dialog when they are constructed.
 */
public class SettingsScreen extends Dialog {

    AccuPOSCore program = null;


    SettingsCheckBox useCheckInfoCheckBox = null;

    SettingsListView checkTenderListView = null;

    SettingsEditView checkField1EditView = null;
    SettingsEditView checkField2EditView = null;
    SettingsEditView checkField3EditView = null;
    SettingsEditView checkField4EditView = null;
    SettingsEditView checkField5EditView = null;


    /**
     * Input and output values for the check information tab; the tab view fills its controls from
     * them.
     */
    public boolean useCheckInfoScreen = false;
    /**
     * Holds TenderCode entries; may be null or empty, in which case no list row is preselected.
     */
    public Vector checkTenderCodes = null;
    public String checkField1Text = "";
    public String checkField2Text = "";
    public String checkField3Text = "";
    public String checkField4Text = "";
    public String checkField5Text = "";


    /**
     * Layout inputs for the tab views; viewWide and row are in pixels and must be set before a tab
     * view is built.
     */
    int width = 90;
    boolean portrait = true;
    int viewWide = 100;

    int row = 0;
    int border = 0;


    POSDataContainer tenderCodes = null;


    public class SettingsSectionHeader extends TextView {
        public SettingsSectionHeader(Context context, String text) {
            super(context);
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setGravity(Gravity.LEFT);
            this.setTextColor(Color.GRAY);
            this.setTextSize((float)fontLargeSize);
            this.setTypeface(typefaceBold);

            this.setText(text);
            this.setFocusable(false);
        }
    }

    public class SettingsLineLayout extends LinearLayout {
        public SettingsLineLayout(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setGravity(Gravity.LEFT);
            this.setFocusable(false);
        }
    }


    public class CheckTenderOptionsTabView extends LinearLayout {

        Context context = null;
        LinearLayout mainLayout = null;
        LinearLayout main = null;
        /**
         * This border (20) hides the dialog's own border (0), so all layout maths in this view
         * uses 20.
         */
        int border = 20;
        int column = 0;


        public CheckTenderOptionsTabView(Context context) {
            super(context);
            this.context = context;

            // Column width for the controls. With the defaults (viewWide 100, border 20): portrait
            // gives 100 - 40 = 60, landscape gives 100 / 5 = 20.
            if (portrait)
                column = (viewWide - (border * 2));
            else
                column = viewWide / 5;

            {
                mainLayout = new LinearLayout(program.getContext());
                mainLayout.setOrientation(VERTICAL);
                mainLayout.setBackgroundResource(R.drawable.settingsbackground);
            }


            FrameLayout.LayoutParams mainParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            {
                main = new LinearLayout(program.getContext());
                main.setOrientation(VERTICAL);
                mainParams.gravity = Gravity.CENTER_VERTICAL;
                main.setGravity(Gravity.CENTER_VERTICAL);
                main.setLayoutParams(mainParams);
            }


            // Landscape header width is half the view less the border, 100 / 2 - 20 = 30; portrait
            // widens it to column - border, 60 - 20 = 40.
            LinearLayout.LayoutParams sectionParams =
                    new LinearLayout.LayoutParams(viewWide / 2 - border, LinearLayout.LayoutParams.WRAP_CONTENT);
            sectionParams.setMargins(border, border, 0, 0);
            if(portrait) {
                sectionParams.width = column - border;
            }


            LinearLayout.LayoutParams controlParams =
                    new LinearLayout.LayoutParams(column + border, LinearLayout.LayoutParams.WRAP_CONTENT);
            controlParams.setMargins(border, border / 2, 0, 0);



            // The list is five rows tall, so row must be set before this view is built; with row
            // still 0 the list gets zero height. In landscape with column 20 the width is (20 / 2)
            // * 3 + 20 = 50.
            LinearLayout.LayoutParams listParams =
                    new LinearLayout.LayoutParams((column / 2) * 3 + border, row * 5);
            listParams.setMargins(border, border / 2, 0, 0);
            if(portrait) {
                // Portrait uses the full control width instead, 60 + 20 = 80 with the defaults.
                listParams = new LinearLayout.LayoutParams(column + border, row * 5);
                listParams.setMargins(border, border / 2, 0, 0);
            }


            LinearLayout.LayoutParams settingsParams =
                    new LinearLayout.LayoutParams(column + border, LinearLayout.LayoutParams.WRAP_CONTENT);
            settingsParams.setMargins(border, border / 2, 0, 0);



            LinearLayout.LayoutParams lineParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0, 0, 0, 0);



            SettingsSectionHeader sectionHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Check Information Screen Options"));



            ArrayList labels = new ArrayList();
            // With no tender codes the list starts empty rather than failing; otherwise each
            // element of the container becomes one list row.
            if (tenderCodes != null) {   // might be null
                labels = new ArrayList<>(Arrays.asList(tenderCodes.toArray()));
            }




            useCheckInfoCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Check Information"));




            if(portrait) {
                checkTenderListView = new SettingsListView(program.getContext(), program.getLiteral("Check Tender Codes:"), labels, column / 2 + border, 0);
            } else {
                checkTenderListView = new SettingsListView(program.getContext(), program.getLiteral("Check Tender Codes:"), labels, column, 0);
            }



            // Each field editor is half a column plus the border wide: 60 / 2 + 20 = 50 in
            // portrait, 20 / 2 + 20 = 30 in landscape.
            checkField1EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 1:"), (column / 2) + border, false, 5);
            checkField2EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 2:"), (column / 2) + border, false, 5);
            checkField3EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 3:"), (column / 2) + border, false, 5);
            checkField4EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 4:"), (column / 2) + border, false, 5);
            checkField5EditView = new SettingsEditView(program.getContext(), program.getLiteral("Check Field 5:"), (column / 2) + border, false, 5);


            // Portrait stacks every control in one column. Landscape packs them into three lines:
            // the checkbox with the list, fields 1 to 3, then fields 4 and 5.
            if(portrait) {
                mainLayout.addView(sectionHeader, sectionParams);

                mainLayout.addView(useCheckInfoCheckBox, controlParams);

                mainLayout.addView(checkTenderListView, listParams);

                mainLayout.addView(checkField1EditView, controlParams);
                mainLayout.addView(checkField2EditView, controlParams);
                mainLayout.addView(checkField3EditView, controlParams);
                mainLayout.addView(checkField4EditView, controlParams);
                mainLayout.addView(checkField5EditView, controlParams);
            } else {
                mainLayout.addView(sectionHeader, sectionParams);

                SettingsLineLayout tenderLine = new SettingsLineLayout(program.getContext());
                tenderLine.addView(useCheckInfoCheckBox, controlParams);
                tenderLine.addView(checkTenderListView, listParams);
                mainLayout.addView(tenderLine, lineParams);


                SettingsLineLayout field1Line = new SettingsLineLayout(program.getContext());
                field1Line.addView(checkField1EditView, settingsParams);
                field1Line.addView(checkField2EditView, settingsParams);
                field1Line.addView(checkField3EditView, settingsParams);
                mainLayout.addView(field1Line, lineParams);


                SettingsLineLayout field2Line = new SettingsLineLayout(program.getContext());
                field2Line.addView(checkField4EditView, settingsParams);
                field2Line.addView(checkField5EditView, settingsParams);
                mainLayout.addView(field2Line, lineParams);
            }


            // The listener is attached before setChecked below, so a state change there already
            // enables or disables the controls.
            useCheckInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tender list and all five field editors are switched together, so they
                    // are only editable while the box is ticked.
                    if (isChecked) {
                        checkTenderListView.setEnabled(true);
                        checkTenderListView.refreshListView();

                        checkField1EditView.parmEditText.setEnabled(true);
                        checkField2EditView.parmEditText.setEnabled(true);
                        checkField3EditView.parmEditText.setEnabled(true);
                        checkField4EditView.parmEditText.setEnabled(true);
                        checkField5EditView.parmEditText.setEnabled(true);
                    } else {
                        checkTenderListView.setEnabled(false);
                        checkTenderListView.refreshListView();

                        checkField1EditView.parmEditText.setEnabled(false);
                        checkField2EditView.parmEditText.setEnabled(false);
                        checkField3EditView.parmEditText.setEnabled(false);
                        checkField4EditView.parmEditText.setEnabled(false);
                        checkField5EditView.parmEditText.setEnabled(false);
                    }
                }
            });


            // setChecked only notifies the listener when the state actually changes, so the block
            // below applies the enabled state for the unchanged case too, such as false on a box
            // that starts unchecked.
            useCheckInfoCheckBox.setChecked(useCheckInfoScreen);
            if (useCheckInfoCheckBox.isChecked()) {
                checkTenderListView.setEnabled(true);
                checkTenderListView.refreshListView();

                checkField1EditView.parmEditText.setEnabled(true);
                checkField2EditView.parmEditText.setEnabled(true);
                checkField3EditView.parmEditText.setEnabled(true);
                checkField4EditView.parmEditText.setEnabled(true);
                checkField5EditView.parmEditText.setEnabled(true);
            } else {
                checkTenderListView.setEnabled(false);
                checkTenderListView.refreshListView();

                checkField1EditView.parmEditText.setEnabled(false);
                checkField2EditView.parmEditText.setEnabled(false);
                checkField3EditView.parmEditText.setEnabled(false);
                checkField4EditView.parmEditText.setEnabled(false);
                checkField5EditView.parmEditText.setEnabled(false);
            }


            // The five field texts and useCheckInfoScreen are read once, here, so callers must set
            // them before this view is constructed; later changes to the fields do not reach the
            // screen.
            checkField1EditView.parmEditText.setText(checkField1Text);
            checkField2EditView.parmEditText.setText(checkField2Text);
            checkField3EditView.parmEditText.setText(checkField3Text);
            checkField4EditView.parmEditText.setText(checkField4Text);
            checkField5EditView.parmEditText.setText(checkField5Text);



            // mark the stored check tender codes as selected
            if (checkTenderCodes != null) {
                // Every stored entry must be a TenderCode or the cast throws. Rows are matched by
                // displayText, so two codes sharing a display text select the same row.
                if (checkTenderCodes.size() > 0) {
                    for (int i = 0, j = checkTenderCodes.size(); i < j; ++i) {
                        TenderCode tenderCode = (TenderCode) checkTenderCodes.get(i);
                        checkTenderListView.setRowSelected(tenderCode.displayText);
                    }
                }
            }



            LinearLayout.LayoutParams mainBodyParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            mainBodyParams.setMargins(0, 0, 0, 0);
            mainBodyParams.gravity = Gravity.LEFT | Gravity.TOP;

            main.addView(mainLayout, mainBodyParams);
            this.addView(main, mainParams);
            main.requestLayout();
        }
    }


    public class CardsOptionsTabView extends LinearLayout {

        Context context = null;
        LinearLayout mainLayout = null;
        LinearLayout main = null;

        LinearLayout paymentTerminalLayout = null;

        LinearLayout eConduitTerminalLayout = null;
        LinearLayout eConduitTipsLayout = null;

        LinearLayout triPOSTerminalLayout = null;
        LinearLayout triPOSTipsLayout = null;

        LinearLayout emvGeneralLayout = null;
        int border = 20;
        int column = 0;

    }



}
