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

public class CustomerSelectorGP implements CustomerSelectionScreen {
    AccuPOSCore program = null;

    LinearLayout addEditHeadingLayout = null;
    LinearLayout deliveryHeadingLayout = null;
    LinearLayout deliveryAddressesPage = null;
    GridView deliveryAddressesGridView = null;
    Button attachButton = null;

    int viewWide = 0;
    int gridButtonWidth = 125;
    int headerHigh = 0;
    int background = Color.parseColor("#2b2b2b");

    Customer existingCustomer = null;
    boolean showingDeliveryAddresses = false;

    class DeliveryAddressPanel extends LinearLayout{
        Button editButton = null;
        Button trashButton = null;
        boolean selected = false;
        TextView description = null;
        TextView address1 = null;
        TextView address2 = null;
        TextView city = null;
        
        DeliveryAddress deliveryAddress;
        
        public DeliveryAddressPanel(Context context, DeliveryAddress deliveryAddress){
            super(context);
            this.deliveryAddress = deliveryAddress;
        }
    }
    
    @Override
    public void setShowingDeliveryAddresses(boolean showIt){
        this.showingDeliveryAddresses = showIt;
    }
    
    /**
     * Builds the delivery-address page. program, viewWide and headerHigh must be set first, and
     * both heading layouts must exist, or this throws.
     */
    public void buildDeliveryAddressesScreen(){
        deliveryAddressesPage = new LinearLayout(this.program.getContext());
        deliveryAddressesPage.setOrientation(LinearLayout.VERTICAL);
        deliveryAddressesGridView = new GridView(this.program.getContext());
        deliveryAddressesGridView.setFocusable(false);
        deliveryAddressesGridView.setBackgroundColor(background);
        // Padding and spacing scale with width. A viewWide of 1200 gives 20 px; the right padding
        // stays 0.
        deliveryAddressesGridView.setPadding(this.viewWide / 60, this.viewWide / 60, 0, this.viewWide / 60);
        deliveryAddressesGridView.setColumnWidth(gridButtonWidth);
        deliveryAddressesGridView.setStretchMode(GridView.NO_STRETCH);
        deliveryAddressesGridView.setNumColumns(GridView.AUTO_FIT);
        deliveryAddressesGridView.setHorizontalSpacing(this.viewWide / 60);
        deliveryAddressesGridView.setVerticalSpacing(this.viewWide / 60);
        deliveryAddressesGridView.setFocusable(false);
        
        // If existingCustomer or its address list is null, the exception is swallowed and the grid
        // has no adapter, so it shows nothing.
        try{
            deliveryAddressesGridView.setAdapter(new DeliveryAddressAdapter(this.program.getContext(), this.existingCustomer.deliveryAddresses));
        }catch(Exception e){e.getMessage();}
        
        LinearLayout.LayoutParams deliveryAddressesGridLayout = new LinearLayout.LayoutParams(this.viewWide, LinearLayout.LayoutParams.WRAP_CONTENT);
        deliveryAddressesGridLayout.gravity = Gravity.BOTTOM;
        // Weight 1 lets the grid take the height left above the attach button.
        deliveryAddressesGridLayout.weight = 1;
        deliveryAddressesPage.addView(deliveryAddressesGridView, deliveryAddressesGridLayout);
        
        //set button images here
        Drawable deliveryButtonShown = program.getGraphicImage("DELIVERY_ADDRESS_ATTACH_BUTTON", this.viewWide - (this.viewWide / 30), this.headerHigh, program.getLiteral("ATTACH"));
        Drawable deliveryButtonPressed = program.getPressedStateImage("DELIVERY_ADDRESS_ATTACH_BUTTON_DOWN", deliveryButtonShown, true);

        Button deliveryButton;
        StateListDrawable deliveryButtonImages;
        LinearLayout.LayoutParams deliveryButtonSpecs;
        
        // The attach button is added only while an order is open, because its click writes to that
        // order.
        if(this.program.getCurrentOrder() != null){
            deliveryButton = new Button(this.program.getContext());
            deliveryButtonImages = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so pressed must come before
            // enabled. The empty set catches the remaining states, such as disabled.
            deliveryButtonImages.addState(new int[] { android.R.attr.state_pressed }, deliveryButtonPressed);
            deliveryButtonImages.addState(new int[] { android.R.attr.state_focused }, deliveryButtonShown);
            deliveryButtonImages.addState(new int[] { android.R.attr.state_enabled }, deliveryButtonShown);
            deliveryButtonImages.addState(new int[] { }, deliveryButtonPressed);
            deliveryButton.setBackgroundDrawable(deliveryButtonImages);
            deliveryButton.setPadding(0, 0, 0, 0);

            deliveryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only panels currently rendered by the grid are checked, and each must be a
                    // DeliveryAddressPanel. If none is selected, the click does nothing.
                    int dapCount = deliveryAddressesGridView.getChildCount();
                    for(int dap = 0; dap < dapCount; dap++){
                        DeliveryAddressPanel dapView = (DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(dap);
                        if(dapView.selected){
                            CustomerSelectorGP.this.program.getCurrentOrder().deliveryAddress = dapView.deliveryAddress;
                            CustomerSelectorGP.this.program.setCustomer(existingCustomer);
                            hide();
                        }
                    }
                }
            });
            
            // Matches the image size requested above, e.g. 1200 - 40 = 1160 wide.
            deliveryButtonSpecs = new LinearLayout.LayoutParams(this.viewWide - (this.viewWide / 30), this.headerHigh);
            deliveryButtonSpecs.gravity = Gravity.CENTER;
            deliveryButtonSpecs.setMargins(0, 0, 0, 0);
            deliveryAddressesPage.addView(deliveryButton, deliveryButtonSpecs);
        }
        
        // Swaps the add/edit heading for the delivery heading.
        addEditHeadingLayout.setVisibility(View.GONE);
        deliveryHeadingLayout.setVisibility(View.VISIBLE);

        //set attach button invisible
        if(this.attachButton != null){this.attachButton.setVisibility(View.INVISIBLE);}
    }

}
