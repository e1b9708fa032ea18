package mobile.pos;

import Mobile.Android.AccuPOSCore;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog for card payment options. The public fields are read when the options tab is built, to
 * set the initial state of its checkboxes, dropdowns and text fields.
 */
public class SettingsScreen extends Dialog
{
    AccuPOSCore program = null;
    SettingsCheckBox usePaymentTerminalEMVCheckBox = null;
    SettingsEditView emvTerminalIdEditView = null;
    SettingsEditView emvTerminalPortEditView = null;
    SettingsCheckBox usePaxEMVCheckBox = null;
    SettingsDropDown paxGatewayDropDown = null;
    SettingsDropDown paxCurrencyDropDown = null;
    SettingsCheckBox useWisepayEMVCheckBox = null;
    SettingsDropDown wisepayCurrencyDropDown = null;
    public boolean usePaymentTerminalEMV = false;
    public String paymentTerminalId = "";
    public String paymentTerminalPort = "";
    public boolean isPaxTerminal = false;
    public boolean isPaxHandheld = false;
    public boolean usePaxEMV = false;
    public boolean useWisepayEMV = false;
    public String paxGateway = "";
    public String paxCurrency = "";

    /**
     * Read by the inner views while they are built. The tab view declares its own border of 20,
     * which hides this one inside it.
     */
    boolean portrait = true;
    int viewWide = 100;
    int border = 0;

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
     * Builds the Cards Options tab. A checkbox row picks PAX, Wisepay or Payment Terminal EMV, and
     * a section under it holds each option's fields.
     */
    public class ILCardsOptionsTabView extends LinearLayout
    {
        LinearLayout mainLayout = null;
        LinearLayout main = null;
        LinearLayout paxEMVLayout = null;
        LinearLayout paymentTerminalLayout = null;
        LinearLayout wisepayLayout = null;

        int border = 20;
        int column = 0;

        Context context;

        public ILCardsOptionsTabView(Context context)
        {
            super(context);

            this.context = context;
            // Portrait gives one wide column and landscape one fifth of the width. With viewWide
            // 100 and border 20, portrait is 100 - 40 = 60 and landscape is 100 / 5 = 20.
            if (portrait)
                column = viewWide - border*2;
            else
                column = viewWide / 5;
            mainLayout = new LinearLayout(program.getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.drawable.settingsbackground);

            main = new LinearLayout(program.getContext());
            main.setOrientation(LinearLayout.VERTICAL);

            paxEMVLayout = new LinearLayout(program.getContext());
            paxEMVLayout.setOrientation(LinearLayout.VERTICAL);

            paymentTerminalLayout = new LinearLayout(program.getContext());
            paymentTerminalLayout.setOrientation(LinearLayout.VERTICAL);

            wisepayLayout = new LinearLayout(program.getContext());
            wisepayLayout.setOrientation(LinearLayout.VERTICAL);

            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            main.setLayoutParams(frameLayoutParams);

            // Section headers are two columns wide: 120 in portrait or 40 in landscape with the
            // numbers above.
            LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(column * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            columnLayoutParams.setMargins(border, border, 0, 0);

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(border, border/2, 0, 0);
            itemLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Integer division comes first. A column of 60 gives 40, and a column of 20 gives 20 /
            // 3 = 6, times 2 = 12.
            LinearLayout.LayoutParams itemLayoutParams2 = new LinearLayout.LayoutParams((column / 3) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams2.setMargins(border, border/2, 0, 0);
            itemLayoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            LinearLayout.LayoutParams itemLayoutParams3 = new LinearLayout.LayoutParams((column / 3)*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams3.setMargins(0, border/2, 0, 0);
            itemLayoutParams3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // Four columns minus both borders. A column of 20 gives 80 - 40 = 40.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams((column * 4) - (border*2), ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            titleLayoutParams.setMargins(0, border/2, 0, 0);

            LinearLayout.LayoutParams borderLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            borderLayoutParams1.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams borderLayoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            borderLayoutParams0.setMargins(0, 0, 0, 0);

            SettingsSectionHeader cardOptionsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Cards Options"));
            SettingsSectionHeader paxEMVSettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("PAX EMV Options"));
            SettingsSectionHeader paymentTerminalEMVSettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Payment Terminal EMV Options"));
            SettingsSectionHeader wisepaySettingsHeader = new SettingsSectionHeader(program.getContext(), program.getLiteral("Wisepay EMV Options"));

            // Both currency dropdowns are given this same list instance.
            final List<String> paxEMVGatewayList = new ArrayList<>(Arrays.asList("SHVA", "Pelecard"));
            final List<String> paxEMVCurrencyList = new ArrayList<>(Arrays.asList("Shekel (ILS)", "US Dollars (USD)"));

            // This checkbox exists only on a PAX terminal or PAX handheld. Elsewhere it stays
            // null, so every later use is behind the same PAX check.
            if (program.isPaxTerminal())
                usePaxEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX (Q20) EMV"));
            else
            {
                if (program.isPaxHandheld())
                    usePaxEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use PAX EMV"));
            }
            useWisepayEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Wisepay EMV"));
            usePaymentTerminalEMVCheckBox = new SettingsCheckBox(program.getContext(), program.getLiteral("Use Payment Terminal EMV"));

            paxGatewayDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("EMV Gateway:"), paxEMVGatewayList, column);
            paxCurrencyDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Currency Type:"), paxEMVCurrencyList, column);
            wisepayCurrencyDropDown = new SettingsDropDown(program.getContext(), program.getLiteral("Currency Type:"), paxEMVCurrencyList, column);

            emvTerminalIdEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal ID:"), column, false, 5);
            emvTerminalPortEditView = new SettingsEditView(program.getContext(), program.getLiteral("Terminal Port:"), column, false, 5);

            // The listener can only be attached when the PAX checkbox was created.
            if (program.isPaxTerminal() || program.isPaxHandheld())
                usePaxEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // PAX and Wisepay exclude each other. Unchecking Wisepay here also fires
                        // its own listener, which hides its section.
                        if (isChecked)
                        {
                            useWisepayEMVCheckBox.setChecked(false);
                            wisepayLayout.setVisibility(View.GONE);

                            paxEMVLayout.setVisibility(View.GONE);

                            paymentTerminalLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            paxEMVLayout.setVisibility(View.GONE);
                            paxEMVLayout.setVisibility(View.GONE);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                    }
                });

            usePaymentTerminalEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Payment Terminal and Wisepay exclude each other. setChecked(false) fires the
                    // Wisepay listener only if that box was checked.
                    if (isChecked)
                    {
                        paymentTerminalLayout.setVisibility(View.VISIBLE);
                        useWisepayEMVCheckBox.setChecked(false);
                        wisepayLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Unchecking shows the Wisepay section without changing the Wisepay
                        // checkbox.
                        wisepayLayout.setVisibility(View.VISIBLE);
                        paymentTerminalLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Checking Wisepay clears every other option. Clearing those boxes fires their
            // listeners, which set their sections' visibility. On devices that are not PAX, only
            // the payment terminal box exists to clear.
            useWisepayEMVCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        if (program.isPaxTerminal() || program.isPaxHandheld())
                        {
                            usePaxEMVCheckBox.setChecked(false);
                            paxEMVLayout.setVisibility(View.GONE);
                            usePaymentTerminalEMVCheckBox.setChecked(false);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            usePaymentTerminalEMVCheckBox.setChecked(false);
                            paymentTerminalLayout.setVisibility(View.GONE);
                        }
                        wisepayLayout.setVisibility(View.VISIBLE);
                    }
                    else
                        wisepayLayout.setVisibility(View.GONE);
                }
            });

            // Sections are always added in this order: header, checkbox row, PAX, payment
            // terminal, Wisepay. Hidden sections are GONE, so they take no space.
            if (portrait)
            {
                mainLayout.addView(cardOptionsHeader, columnLayoutParams);
                SettingsLineLayout cardSelectionLineLayout = new SettingsLineLayout(program.getContext());
                if (program.isPaxTerminal() || program.isPaxHandheld())
                    cardSelectionLineLayout.addView(usePaxEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(useWisepayEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(usePaymentTerminalEMVCheckBox, itemLayoutParams);
                mainLayout.addView(cardSelectionLineLayout, borderLayoutParams0);

                if (program.isPaxTerminal() || program.isPaxHandheld())
                {
                    paxEMVLayout.addView(paxEMVSettingsHeader, columnLayoutParams);
                    SettingsLineLayout paxEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                    paxEMVSettingsLineLayout.addView(paxGatewayDropDown, itemLayoutParams);
                    paxEMVSettingsLineLayout.addView(paxCurrencyDropDown, itemLayoutParams);
                    paxEMVLayout.addView(paxEMVSettingsLineLayout, borderLayoutParams0);
                    mainLayout.addView(paxEMVLayout, borderLayoutParams0);
                }

                paymentTerminalLayout.addView(paymentTerminalEMVSettingsHeader, columnLayoutParams);
                paymentTerminalLayout.addView(emvTerminalIdEditView, itemLayoutParams);
                paymentTerminalLayout.addView(emvTerminalPortEditView, itemLayoutParams);
                mainLayout.addView(paymentTerminalLayout, borderLayoutParams0);

                wisepayLayout.addView(wisepaySettingsHeader, columnLayoutParams);
                SettingsLineLayout wisepaySettingsLineLayout = new SettingsLineLayout(program.getContext());
                wisepaySettingsLineLayout.addView(wisepayCurrencyDropDown, itemLayoutParams);
                wisepayLayout.addView(wisepaySettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(wisepayLayout, borderLayoutParams0);
            }
            else
            {
                // Landscape puts the terminal ID and port side by side on one line. Portrait
                // stacks them.
                mainLayout.addView(cardOptionsHeader, columnLayoutParams);
                SettingsLineLayout cardSelectionLineLayout = new SettingsLineLayout(program.getContext());
                if (program.isPaxTerminal() || program.isPaxHandheld())
                    cardSelectionLineLayout.addView(usePaxEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(useWisepayEMVCheckBox, itemLayoutParams);
                cardSelectionLineLayout.addView(usePaymentTerminalEMVCheckBox, itemLayoutParams);
                mainLayout.addView(cardSelectionLineLayout, borderLayoutParams0);

                // In landscape the PAX section is added only on a PAX terminal, not on a handheld.
                if (program.isPaxTerminal())
                {
                    paxEMVLayout.addView(paxEMVSettingsHeader, columnLayoutParams);
                    SettingsLineLayout paxEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                    paxEMVSettingsLineLayout.addView(paxGatewayDropDown, itemLayoutParams);
                    paxEMVSettingsLineLayout.addView(paxCurrencyDropDown, itemLayoutParams);
                    paxEMVLayout.addView(paxEMVSettingsLineLayout, borderLayoutParams0);
                    mainLayout.addView(paxEMVLayout, borderLayoutParams0);
                }

                paymentTerminalLayout.addView(paymentTerminalEMVSettingsHeader, columnLayoutParams);
                SettingsLineLayout paymentTerminalEMVSettingsLineLayout = new SettingsLineLayout(program.getContext());
                paymentTerminalEMVSettingsLineLayout.addView(emvTerminalIdEditView, itemLayoutParams);
                paymentTerminalEMVSettingsLineLayout.addView(emvTerminalPortEditView, itemLayoutParams);
                paymentTerminalLayout.addView(paymentTerminalEMVSettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(paymentTerminalLayout, borderLayoutParams0);

                wisepayLayout.addView(wisepaySettingsHeader, columnLayoutParams);
                SettingsLineLayout wisepaySettingsLineLayout = new SettingsLineLayout(program.getContext());
                wisepaySettingsLineLayout.addView(wisepayCurrencyDropDown, itemLayoutParams);
                wisepayLayout.addView(wisepaySettingsLineLayout, borderLayoutParams0);
                mainLayout.addView(wisepayLayout, borderLayoutParams0);
            }

            // Saved values are applied after all listeners are attached, so each setChecked that
            // changes a box also runs its listener. The explicit visibility calls that follow set
            // the final state.
            if (program.isPaxTerminal() || program.isPaxHandheld())
            {
                usePaxEMVCheckBox.setChecked(usePaxEMV);
                paxGatewayDropDown.setItemSelected(paxGateway);
                paxCurrencyDropDown.setItemSelected(paxCurrency);
                // On PAX devices the payment terminal checkbox is hidden. Its section is hidden
                // here too, but the next block can show it again when usePaymentTerminalEMV is
                // set.
                usePaymentTerminalEMVCheckBox.setVisibility(View.GONE);
                paymentTerminalLayout.setVisibility(View.GONE);
                if (usePaxEMVCheckBox.isChecked())
                    paxEMVLayout.setVisibility(View.VISIBLE);
                else
                    paxEMVLayout.setVisibility(View.GONE);
            }
            usePaymentTerminalEMVCheckBox.setChecked(usePaymentTerminalEMV);
            if (usePaymentTerminalEMV)
            {
                // The terminal fields are filled only when that option is on. Otherwise they keep
                // their starting text.
                emvTerminalIdEditView.setText(paymentTerminalId);
                emvTerminalPortEditView.setText(paymentTerminalPort);
                paymentTerminalLayout.setVisibility(View.VISIBLE);
            }

            // This block runs last, so a checked Wisepay box hides the payment terminal section
            // even if that option was also saved as on.
            useWisepayEMVCheckBox.setChecked(useWisepayEMV);
            // The Wisepay currency starts from the stored paxCurrency value.
            wisepayCurrencyDropDown.setItemSelected(paxCurrency);
            if (useWisepayEMVCheckBox.isChecked())
            {
                wisepayLayout.setVisibility(View.VISIBLE);
                paymentTerminalLayout.setVisibility(View.GONE);
            }
            else
                wisepayLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainViewLayoutParams.setMargins(0, 0, 0, 0);
            mainViewLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            main.addView(mainLayout, mainViewLayoutParams);

            addView(main, frameLayoutParams);
            // Layout is requested once the whole tree has been added.
            main.requestLayout();
        }
    }
}
