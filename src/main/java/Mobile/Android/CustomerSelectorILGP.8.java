package Mobile.Android;
import QuasaLix.CustomerFiltered;
import QuasaLix.DeliveryAddress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.Vector;

// Adapters and panels used to show customers and delivery addresses in grids,
// and the styling that goes with them.
public class CustomerSelectorILGP implements CustomerSelectionScreen{

	AccuPOSCore program = null;
	GridView  deliveryAddressesGridView = null;
    Button editButton = null;
	int viewWide = 0;
	
	int gridButtonWidth = 125;
    int gridButtonHeight = 125;
    GridView gridView = null;
    public boolean portrait = true;
    int fontSize = 25;
    int deliveryAddressTextFontSize = 0;
    int deliveryAddressHeadingFontSize = 0;

    Typeface typeface = null;
    Typeface deliveryAddressHeadingTypeface = null;
    Typeface deliveryAddressTextTypeface = null;
    
    int background = Color.parseColor("#2b2b2b");
    int textColor = Color.WHITE;
    int stripeColor =  Color.DKGRAY;
    int selectedColor = Color.YELLOW;
    int selectedTextColor = Color.BLACK;
    boolean hideCustomerPhone = false;
    
    boolean showAddress = false;

	Drawable deliveryAddressBackground = null;
	Drawable deliveryAddressBackgroundSelected = null;
	Drawable deliveryAddressEditIcon = null;
	Drawable deliveryAddressEditIconSelected = null;
	Drawable deliveryAddressTrashIcon = null;
	Drawable deliveryAddressTrashIconSelected = null;

	class AddressEntry{
        String address1 = "";
        String address2 = "";
        String city ="";
        String state = "";
        String postalCode = "";
        public AddressEntry()
        {

        }
        public String toString()
        {
            // postalCode is not included. Example: "1 Main St", "", "Town", "ST" gives "1 Main St
            // ,  Town, ST".
            return address1 + " " + address2 + ",  " + city + ", " + state;
        }
    }

    /**
     * The text is returned unchanged, so nothing typed is masked.
     */
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    public class DeliveryAddressAdapter extends BaseAdapter {
        DecimalFormat decimal = null;
        private Context context;
        private Vector deliveryAddresses;

        public DeliveryAddressAdapter(Context c, Vector addresses) {
            context = c;
            deliveryAddresses = addresses;
            // Two decimal places with a leading minus for negatives, so -3.5 formats as "-3.50"
            // and 12 as "12.00".
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        public int getCount() {
            // A null list is shown as an empty grid instead of failing.
            if (deliveryAddresses == null) {
                return 0;
            }
            return deliveryAddresses.size();
        }

        /**
         * Callers cannot look items up through the adapter, because getItem always returns null
         * and getItemId always returns 0.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void addressSelected(View v) {
            // The clicked panel is one of the grid's children, so clearing leaves it unselected
            // and the toggle below always ends with it selected.
            clearPreviousSelectedAddresses();
            DeliveryAddressPanel cp = (DeliveryAddressPanel) v;
            cp.selected = !cp.selected;
            setPanelColors(cp);
        }

        private void clearPreviousSelectedAddresses() {
            // Only panels currently attached to the grid are reset; panels not in the grid keep
            // their own selected flag.
            int numItems = deliveryAddressesGridView.getChildCount();
            for (int i = 0; i < numItems; i++) {
                DeliveryAddressPanel child = (DeliveryAddressPanel) deliveryAddressesGridView.getChildAt(i);
                child.selected = false;
                child.setBackground(deliveryAddressBackground);
                child.editButton.setBackground(deliveryAddressEditIcon);
                child.trashButton.setBackground(deliveryAddressTrashIcon);
                child.description.setTextColor(textColor);
                child.address1.setTextColor(textColor );
                child.address2.setTextColor(textColor );
                child.city.setTextColor(textColor);
            }
        }

        public void setPanelColors(View v) {
            DeliveryAddressPanel cp = (DeliveryAddressPanel) v;
            if (!cp.selected) {
                cp.setBackground(deliveryAddressBackground);
                cp.editButton.setBackground(deliveryAddressEditIcon);
                cp.trashButton.setBackground(deliveryAddressTrashIcon);
                cp.description.setTextColor(textColor);
                cp.address1.setTextColor(textColor);
                cp.address2.setTextColor(textColor);
                cp.city.setTextColor(textColor);
            } else {
                cp.setBackground(deliveryAddressBackgroundSelected);
                cp.editButton.setBackground(deliveryAddressEditIconSelected);
                cp.trashButton.setBackground(deliveryAddressTrashIconSelected);
                // Selected text is always white here, not selectedTextColor, so it shows against
                // the selected background drawable.
                cp.description.setTextColor(Color.WHITE);
                cp.address1.setTextColor(Color.WHITE);
                cp.address2.setTextColor(Color.WHITE);
                cp.city.setTextColor(Color.WHITE);
            }
        }

        public View getView(int position, View convertView,ViewGroup parent) {
            LinearLayout.LayoutParams descriptionParms;
            LinearLayout.LayoutParams cityParms;
            LinearLayout.LayoutParams buttonPanelParms;
            LinearLayout.LayoutParams buttonParms;
            LinearLayout.LayoutParams buttonParms2;
            LinearLayout.LayoutParams addressesParms;

            final DeliveryAddress deliveryAddress = (DeliveryAddress)deliveryAddresses.get(position);
            // A new panel is built on every call and convertView is never reused, so selection
            // state does not carry over from a recycled view.
            DeliveryAddressPanel panel = new DeliveryAddressPanel(program.getContext(), deliveryAddress);
            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addressSelected(view);
                }
            });
            
            panel.setOrientation(LinearLayout.VERTICAL);
            // The 5 pixels taken from each cell dimension leave a gap between neighbouring panels.
            panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth-5, gridButtonHeight-5));
            panel.setPadding(0, 0, 0, 0);
            panel.setBackground(deliveryAddressBackground);
            panel.setFocusable(false);

            descriptionParms  = new LinearLayout.LayoutParams( gridButtonWidth-5, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With 125 x 125 cells this gives a 5 left margin and a 6 top margin.
            descriptionParms.setMargins(gridButtonWidth/25, gridButtonHeight/20,0, 0);

            cityParms = new LinearLayout.LayoutParams( gridButtonWidth-5, LinearLayout.LayoutParams.WRAP_CONTENT);
            cityParms.setMargins(gridButtonWidth/25, 0, 0, 0);

            // Worked example with 125 x 125 cells: the panel is 120 x 120, the address area is
            // (120/5)*4-20 = 76 high, and the button row is 24 high plus a 20 bottom margin, which
            // together fill the 120.
            addressesParms = new LinearLayout.LayoutParams( gridButtonWidth-5, ((gridButtonHeight-5)/5)*4-20);
            addressesParms.setMargins(0, 0, 0, 0);

            buttonPanelParms = new LinearLayout.LayoutParams( gridButtonWidth-5, ((gridButtonHeight-5)/5));
            buttonPanelParms.setMargins(0, 0, 0, 20);

            buttonParms   = new LinearLayout.LayoutParams( ((gridButtonWidth-5)/3), ((gridButtonHeight-5)/5));
            buttonParms.setMargins(10, 0, 0, 0);

            buttonParms2  = new LinearLayout.LayoutParams( ((gridButtonWidth-5)/5), ((gridButtonHeight-5)/5));
            // With 125-wide cells the edit button is 40 wide and the trash button 24, so this
            // margin is 120-40-24-20 = 36, which pushes the trash button toward the right edge.
            buttonParms2.setMargins(gridButtonWidth-5 - (((gridButtonWidth-5)/3)) - ((gridButtonWidth-5)/5) - 20, 0, 0, 0);

            LinearLayout addressPanel = new LinearLayout(program.getContext());
            addressPanel.setOrientation(LinearLayout.VERTICAL);

            LinearLayout buttonPanel = new LinearLayout(program.getContext());
            buttonPanel.setOrientation(LinearLayout.HORIZONTAL);

            panel.description = new TextView(context);
            panel.description.setText(deliveryAddress.description);
            panel.description.setTextSize(deliveryAddressHeadingFontSize);
            panel.description.setTextColor(textColor);
            panel.description.setTypeface(deliveryAddressHeadingTypeface);
            panel.description.setLayoutParams(descriptionParms);
            addressPanel.addView(panel.description);

            panel.address1 = new TextView(context);
            panel.address1.setText(deliveryAddress.address1);
            panel.address1.setTextSize(deliveryAddressTextFontSize);
            panel.address1.setTextColor(textColor);
            panel.address1.setTypeface(deliveryAddressTextTypeface);
            panel.address1.setLayoutParams(cityParms);
            addressPanel.addView(panel.address1);

            panel.city = new TextView(context);
            panel.city.setText(deliveryAddress.city);
            panel.city.setTextSize(deliveryAddressTextFontSize);
            panel.city.setTextColor(textColor);
            panel.city.setTypeface(deliveryAddressTextTypeface);
            panel.city.setLayoutParams(cityParms);
            addressPanel.addView(panel.city);

            panel.address2 = new TextView(context);
            panel.address2.setText(deliveryAddress.address2);
            panel.address2.setTextSize(deliveryAddressTextFontSize);
            panel.address2.setTextColor(textColor);
            panel.address2.setTypeface(deliveryAddressTextTypeface);
            panel.address2.setLayoutParams(cityParms);
            addressPanel.addView(panel.address2);
            
            panel.addView(addressPanel, addressesParms);

            panel.editButton = new Button(program.getContext());
            panel.trashButton = new Button(program.getContext());

            if(!panel.selected)
            {
                panel.editButton.setBackground(deliveryAddressEditIcon);
                panel.trashButton.setBackground(deliveryAddressTrashIcon);
            }
            else
            {
                panel.editButton.setBackground(deliveryAddressEditIconSelected);
                panel.trashButton.setBackground(deliveryAddressTrashIconSelected);
            }
            panel.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The edit button and the trash button both act on the address this panel was
                    // built for.
                    showAddEditDeliveryAddressScreen(deliveryAddress);
                }
            });
            panel.trashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    showConfirmDeleteDeliveryAddress(panel.deliveryAddress);
                }
            });
            buttonPanel.addView(panel.editButton, buttonParms);
            buttonPanel.addView(panel.trashButton, buttonParms2);
            panel.addView(buttonPanel, buttonPanelParms);

            // Mark the address already chosen for the current order
            if((program.getCurrentOrder() != null) &&(program.getCurrentOrder().deliveryAddress != null) && (panel.deliveryAddress.id == program.getCurrentOrder().deliveryAddress.id)) {
                panel.selected = true;
                setPanelColors(panel);
            }
            return panel;
        }

    }


    public class CustomersAdapter extends BaseAdapter 
	{
		private Context context;
		private Vector customers;

		public CustomersAdapter(Context c, Vector _customers) 
		{
			context = c;
			customers = _customers;
		}

		public int getCount() 
		{
			if(customers== null)
				return 0;
			
			return customers.size();
		}

		/**
		 * As with the address adapter, getItem always returns null and getItemId always returns 0.
		 */
		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public void customerSelected(View v)
		{
			// This is an exact class match, so a subclass of CustomerPanel does not set the
			// customer.
			if (v.getClass() == CustomerPanel.class) {
				setCustomer();
			}
		}
		
		public void setBackgroundColor(CustomerPanel cp, int position)
		{
			// These are read on every call because the visible range changes as the grid scrolls.
			int first = gridView.getFirstVisiblePosition();
			int last = gridView.getLastVisiblePosition();
			
			
			// Even positions get the stripe colour; a selected row then overrides either stripe.
			if ((position % 2) == 0)
				cp.setBackgroundColor(stripeColor);
			else
				cp.setBackgroundColor(background);
			if (cp.selected) {
				cp.setBackgroundColor(selectedColor);

				// The buttons panel is rebuilt only for a selected row that is on screen, so a
				// selected row scrolled out of view does not trigger it.
				if ((position >= first) && (position <= last)){
					buildButtonsPanel();
				}
			}
			cp.setFocusable(false);
		}
		
		public void setTextColor(TextView tv, boolean selected)
		{
			if(selected)
				tv.setTextColor(selectedTextColor);
			else
				tv.setTextColor(textColor);
		}

		public View getView(int position, View convertView,ViewGroup parent)
		{
			LinearLayout.LayoutParams numberParms = null;
			LinearLayout.LayoutParams nameParms = null;
			
			CustomerPanel cp = null;
			// The customers vector holds CustomerPanel views rather than data, so a recycled view
			// is kept only when it already belongs to this position; otherwise the panel stored at
			// this position is taken and rebuilt.
			if (convertView != null)
            {
                cp = (CustomerPanel)convertView;			
                if(cp.position == position)
                {
                    setBackgroundColor(cp, position);
				    return cp;
                }
                else
                    cp = (CustomerPanel)customers.get(position);
            }
			else
                cp =  (CustomerPanel)customers.get(position);
	
			// Clearing first keeps a rebuilt panel from gaining a second set of text views on
			// every pass.
			cp.removeAllViews();
			setBackgroundColor(cp, position);
			

			cp.setFocusable(false);

            // Portrait shows two columns using 25% + 73% of viewWide; landscape shows four using
            // 12% + 35% + 35% + 12%. For viewWide 1000 that is 250/730 or 120/350.
            if(portrait){
				numberParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.25), LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.73), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else{
            	numberParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.12), LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParms = new LinearLayout.LayoutParams((int)Math.round(viewWide*.35), LinearLayout.LayoutParams.WRAP_CONTENT);
			}


			cp.phone = new TextView(context);
			// When hidden, the phone is replaced by a fixed mask whose length does not depend on
			// the real number.
			if(!hideCustomerPhone)
				cp.phone.setText(cp.customer.phone);
			else
				cp.phone.setText("***********");
				
			setTextColor(cp.phone, cp.selected);
			cp.phone.setTextSize(fontSize);
			cp.phone.setTypeface(typeface);
			cp.phone.setGravity(Gravity.RIGHT);
			cp.addView(cp.phone, numberParms);

			cp.contact = new TextView(context);
			// A null or blank contact name shows as empty text.
			if (cp.customer.contactName != null
					&& cp.customer.contactName.trim().length() > 0)
				cp.contact.setText("" + cp.customer.contactName);
			else
				cp.contact.setText("");
			setTextColor(cp.contact, cp.selected);			
			cp.contact.setTextSize(fontSize);
			cp.contact.setTypeface(typeface);
			cp.contact.setGravity(Gravity.RIGHT);
			cp.addView(cp.contact, nameParms);
			
			if(!portrait)
			{
				cp.name = new TextView(context);
				// In landscape the name column shows either the company name or the first address
				// line, never both.
				if (!showAddress)
					cp.name.setText(cp.customer.companyName);
				else
					cp.name.setText(cp.customer.address1);
				
				cp.name.setTextSize(fontSize);
				setTextColor(cp.name, cp.selected);
				cp.name.setTypeface(typeface);
				cp.name.setGravity(Gravity.RIGHT);
				cp.addView(cp.name, nameParms);
	
				cp.number = new TextView(context);
				cp.number.setText(cp.customer.code);
				cp.number.setTextSize(fontSize);
				setTextColor(cp.number, cp.selected);
				cp.number.setTypeface(typeface);
				cp.number.setGravity(Gravity.RIGHT);
				cp.addView(cp.number, numberParms);
			}
			
			return cp;
	}
	}

	class CustomerPanel extends LinearLayout
	{
		TextView name;
		TextView number;
		TextView contact;
		TextView phone;
		CustomerFiltered customer;
		boolean selected = false;
		int position;

			
		public CustomerPanel(Context c, CustomerFiltered customer, int _position) {
			super(c);
			name = null;
			contact = null;
			number = null;
			phone = null;
			this.customer = customer;
			position = _position;
		}
		
		/**
		 * This nulls fields on the CustomerFiltered object itself, so any other holder of that
		 * object also sees them as null afterwards.
		 */
		public void release(){

			if(customer!= null) {
				customer.code = null;
				customer.companyName = null;
				customer.contactName = null;
				customer.phone = null;
				customer = null;
			}
			number = null;
			name = null;
			contact = null;
			phone  = null;
		}

	}

	/**
	 * The selected flag starts false and is set by getView only when this address matches the
	 * current order's delivery address.
	 */
	class DeliveryAddressPanel extends LinearLayout
	{
		Button editButton;
        Button trashButton;
        boolean selected = false;
        TextView description;
        TextView address1;
        TextView address2;
        TextView city;
        DeliveryAddress deliveryAddress;


        public DeliveryAddressPanel(Context c,  DeliveryAddress deliveryAddress ) {
            super(c);
            editButton = null;
            trashButton = null;
            description = null;
            address1 = null;
            address2 = null;
            city = null;
            this.deliveryAddress = deliveryAddress;
        }
    }
}
