package Mobile.Android;
import QuasaLix.Customer;
import QuasaLix.DeliveryAddress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the delivery address page for existingCustomer; program, both heading layouts, viewWide
 * and headerHigh must be set before buildDeliveryAddressesScreen runs.
 */
public class CustomerSelectorILGP implements CustomerSelectionScreen{


    AccuPOSCore program = null;
    LinearLayout addEditHeadingLayout = null;
    LinearLayout deliveryHeadingLayout = null;
    LinearLayout deliveryAddressesPage = null;
    Button attachButton = null;
    GridView deliveryAddressesGridView = null;


    int viewWide = 0;
    int gridButtonWidth = 125;
    int headerHigh = 0;


    int background = Color.parseColor("#2b2b2b");



    Customer existingCustomer = null;

    boolean showingDeliveryAddresses = false;
    @Override
    public void setShowingDeliveryAddresses(boolean b) {
        this.showingDeliveryAddresses = b;
    }


    public void buildDeliveryAddressesScreen() {

        deliveryAddressesPage = new LinearLayout(program.getContext());
        deliveryAddressesPage.setOrientation(LinearLayout.VERTICAL);
        deliveryAddressesGridView = new GridView(program.getContext());
        deliveryAddressesGridView.setFocusable(false);
        deliveryAddressesGridView.setBackgroundColor(background);
        // One sixtieth of the width, e.g. viewWide 600 gives 10 px padding and gaps; right padding
        // stays 0.
        deliveryAddressesGridView.setPadding(viewWide / 60 , viewWide / 60, 0, viewWide / 60);
        deliveryAddressesGridView.setColumnWidth(gridButtonWidth);
        deliveryAddressesGridView.setStretchMode(GridView.NO_STRETCH);
        // With NO_STRETCH, columns stay gridButtonWidth wide and leftover width is not spread out.
        deliveryAddressesGridView.setNumColumns(GridView.AUTO_FIT);
        deliveryAddressesGridView.setHorizontalSpacing(viewWide / 60);
        deliveryAddressesGridView.setVerticalSpacing(viewWide / 60);
        deliveryAddressesGridView.setFocusable(false);
        try{
            // If existingCustomer or its address list is missing, the exception is caught and the
            // grid stays empty.
            deliveryAddressesGridView.setAdapter(new DeliveryAddressAdapter(program.getContext(), existingCustomer.deliveryAddresses));
        }catch(Exception e){
            e.getMessage();
        }

        LinearLayout.LayoutParams deliveryAddressGridParams = new LinearLayout.LayoutParams(viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        deliveryAddressGridParams.gravity = Gravity.BOTTOM;
        // Weight 1 lets the grid take the height left above the attach button.
        deliveryAddressGridParams.weight = (float)1;
        deliveryAddressesPage.addView(deliveryAddressesGridView, deliveryAddressGridParams);

        // Width leaves a thirtieth as margin, e.g. 600 gives 580, matching attachParams.
        Drawable attachBackground = program.getGraphicImage("DELIVERY_ADDRESS_ATTACH_BUTTON", viewWide - (viewWide / 30), headerHigh, program.getLiteral("ATTACH"));
        Drawable buttonImg = program.getPressedStateImage("DELIVERY_ADDRESS_ATTACH_BUTTON_DOWN", attachBackground, true);
        // The click writes into the current order, so the button is only added when one exists.
        if (program.getCurrentOrder() != null) {
            Button attach = new Button(program.getContext());
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, buttonImg);
            states.addState(new int[]{android.R.attr.state_focused}, attachBackground);
            states.addState(new int[]{android.R.attr.state_enabled}, attachBackground);
            // StateListDrawable uses the first matching state, so pressed must come before
            // enabled, and this catch-all entry must stay last.
            states.addState(new int[]{}, buttonImg);
            attach.setBackgroundDrawable(states);
            attach.setPadding(0, 0, 0, 0);
            attach.setOnClickListener(new View.OnClickListener() {
                // Attach the selected delivery address to the current order
                @Override
                public void onClick(View v) {
                    // Only panels currently shown by the grid are checked. With several selected
                    // panels the last one wins; with none the order and customer stay unchanged.
                    int panelCount = deliveryAddressesGridView.getChildCount();
                    for(int p = 0; p < panelCount; p++){
                        DeliveryAddressPanel panel = (DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(p);
                        if(panel.selected) {

                            program.getCurrentOrder().deliveryAddress = panel.deliveryAddress;
                            program.setCustomer(existingCustomer);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(viewWide - (viewWide / 30), headerHigh);
            attachParams.gravity = Gravity.CENTER;
            attachParams.setMargins(0, 0, 0, 0);
            deliveryAddressesPage.addView(attach, attachParams);

        }
        addEditHeadingLayout.setVisibility(View.GONE);
        deliveryHeadingLayout.setVisibility(View.VISIBLE);


        // INVISIBLE keeps the button's layout space, unlike GONE.
        if (attachButton != null) {
            attachButton.setVisibility(View.INVISIBLE);
        }



    }


    class DeliveryAddressPanel extends LinearLayout{
        Button editButton = null;
        Button trashButton = null;
        boolean selected = false;
        DeliveryAddress deliveryAddress;
        TextView description = null;
        TextView address1 = null;
        TextView address2 = null;
        TextView city = null;

        public DeliveryAddressPanel(Context context, DeliveryAddress address) {
            super(context);
            deliveryAddress = address;


        }
    }



}
