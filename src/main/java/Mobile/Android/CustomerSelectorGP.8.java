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

public class CustomerSelectorGP implements CustomerSelectionScreen
{
    AccuPOSCore program = null;

    GridView deliveryAddressesGridView = null;

    Button editButton = null;

    int viewWide=0;
    int gridButtonWidth = 125;
    int gridButtonHeight = 125;

    GridView gridView = null;

    public boolean portrait=true;
    int fontSize=25;
    int deliveryAddressTextFontSize=0;
    int deliveryAddressHeadingFontSize=0;
    Typeface typeface=null;
    Typeface deliveryAddressHeadingTypeface=null;
    Typeface deliveryAddressTextTypeface=null;

    int background=Color.rgb(0x2b,0x2b,0x2b);
    int textColor=Color.WHITE;
    int stripeColor=Color.DKGRAY;

    int selectedColor=Color.YELLOW;
    int selectedTextColor=Color.BLACK;

    boolean hideCustomerPhone=false;

    boolean showAddress=false;

    Drawable deliveryAddressBackground=null;
    Drawable deliveryAddressBackgroundSelected=null;

    Drawable deliveryAddressEditIcon=null;
    Drawable deliveryAddressEditIconSelected=null;

    Drawable deliveryAddressTrashIcon=null;
    Drawable deliveryAddressTrashIconSelected=null;

    public class CustomersAdapter extends BaseAdapter
    {
        private Context context;
        private Vector customers;

        public CustomersAdapter(Context c, Vector customers)
        {
            context=c;
            this.customers=customers;
        }

        public int getCount()
        {
            // A null list is shown as empty rather than failing.
            if (customers==null)
                return 0;

            return customers.size();
        }

        public void customerSelected(View thisView)
        {
            // The class must match exactly, so a subclass of CustomerPanel would not trigger
            // selection.
            if (thisView.getClass()==CustomerPanel.class)
                setCustomer();
        }

        public void setBackgroundColor(CustomerPanel thisPanel, int position)
        {
            int firstVisible=gridView.getFirstVisiblePosition();
            int lastVisible=gridView.getLastVisiblePosition();

            // alternate row striping
            if (position%2==0)
                thisPanel.setBackgroundColor(stripeColor);
            else
                thisPanel.setBackgroundColor(background);

            if (thisPanel.selected)
            {
                thisPanel.setBackgroundColor(selectedColor);
                // The buttons panel is rebuilt only when the selected row is on screen. Rows bound
                // while off screen just take the highlight colour.
                if (position>=firstVisible && position<=lastVisible)
                    buildButtonsPanel();
            }

            thisPanel.setFocusable(false);
        }

        public void setTextColor(TextView thisView, boolean selected)
        {
            if (selected)
                thisView.setTextColor(selectedTextColor);
            else
                thisView.setTextColor(textColor);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            CustomerPanel thisPanel;

            if (convertView!=null)
            {
                CustomerPanel oldPanel=(CustomerPanel) convertView;
                // A recycled view is reused only when it was built for this same position. Then
                // only its colours are refreshed, because its text is already correct.
                if (oldPanel.position==position)
                {
                    setBackgroundColor(oldPanel, position);
                    return oldPanel;
                }
            }
            // The customers vector holds prebuilt CustomerPanel objects, not bare customers, so
            // each row returns its own stored panel. After removeAllViews it is refilled with new
            // text views, so a panel never carries duplicate children.
            thisPanel=(CustomerPanel) customers.get(position);

            thisPanel.removeAllViews();
            setBackgroundColor(thisPanel, position);
            thisPanel.setFocusable(false);

            LinearLayout.LayoutParams narrowParams;
            LinearLayout.LayoutParams wideParams;
            if (portrait)
            {
                // In portrait with viewWide 800, the number and phone columns are 200 wide and the
                // name and contact columns are 584 wide.
                narrowParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.25),LinearLayout.LayoutParams.WRAP_CONTENT);
                wideParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.73),LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                // In landscape with viewWide 1000 the columns are 120, 350, 350 and 120, so a row
                // takes 940.
                narrowParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.12),LinearLayout.LayoutParams.WRAP_CONTENT);
                wideParams=new LinearLayout.LayoutParams((int) Math.round(viewWide*0.35),LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            thisPanel.number=new TextView(context);
            thisPanel.number.setText(thisPanel.customer.code);
            thisPanel.number.setTextSize(fontSize);
            setTextColor(thisPanel.number, thisPanel.selected);
            thisPanel.number.setTypeface(typeface);
            // The number and phone views share narrowParams, and the name and contact views share
            // wideParams.
            thisPanel.addView(thisPanel.number, narrowParams);

            thisPanel.name=new TextView(context);
            if (!showAddress)
                thisPanel.name.setText(thisPanel.customer.companyName);
            else
                thisPanel.name.setText(thisPanel.customer.address1);
            thisPanel.name.setTextSize(fontSize);
            setTextColor(thisPanel.name, thisPanel.selected);
            thisPanel.name.setTypeface(typeface);
            thisPanel.addView(thisPanel.name, wideParams);

            thisPanel.contact=new TextView(context);
            // A null or all-blank contact name shows as empty text.
            if (thisPanel.customer.contactName!=null && thisPanel.customer.contactName.trim().length()>0)
                thisPanel.contact.setText(""+thisPanel.customer.contactName);
            else
                thisPanel.contact.setText("");
            setTextColor(thisPanel.contact, thisPanel.selected);
            thisPanel.contact.setTextSize(fontSize);
            thisPanel.contact.setTypeface(typeface);
            thisPanel.addView(thisPanel.contact, wideParams);

            thisPanel.phone=new TextView(context);
            if (!hideCustomerPhone)
                thisPanel.phone.setText(thisPanel.customer.phone);
            else
                thisPanel.phone.setText("***********");
            setTextColor(thisPanel.phone, thisPanel.selected);
            thisPanel.phone.setTextSize(fontSize);
            thisPanel.phone.setTypeface(typeface);
            thisPanel.phone.setGravity(Gravity.RIGHT);
            thisPanel.addView(thisPanel.phone, narrowParams);

            return(thisPanel);
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
    }

    class CustomerPanel extends LinearLayout
    {
        boolean selected=false;

        TextView number = null;
        TextView name = null;
        TextView contact = null;
        TextView phone = null;

        CustomerFiltered customer;
        int position;

        public CustomerPanel(Context c, CustomerFiltered customer, int position)
        {
            super(c);

            this.customer=customer;
            this.position=position;
        }

        /**
         * This nulls the customer's fields and the panel's own references. After this call the
         * panel must not go through getView again, because customer.code would throw.
         */
        public void release()
        {
            if (customer!=null)
            {
                customer.code=null;
                customer.companyName=null;
                customer.contactName=null;
                customer.phone=null;
                customer=null;
            }

            number=null;
            name=null;
            contact=null;
            phone=null;
        }
    }

    // keeps the entered text visible instead of masking it
    private class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return source;
        }
    }

    public class DeliveryAddressAdapter extends BaseAdapter
    {
        private Context context;
        private Vector<DeliveryAddress> deliveryAddresses;

        DecimalFormat decimal=null;

        public DeliveryAddressAdapter(Context c, Vector<DeliveryAddress> deliveryAddresses)
        {
            context=c;
            this.deliveryAddresses=deliveryAddresses;
            // Two decimals are always shown, for example 3.5 becomes "3.50" and -12 becomes
            // "-12.00".
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        public int getCount()
        {
            // A null list is shown as empty rather than failing.
            if (deliveryAddresses==null)
                return 0;

            return deliveryAddresses.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void addressSelected(View thisView)
        {
            // Every visible panel is reset first, so the toggle below always ends with the clicked
            // panel selected. A click never deselects it, and at most one visible panel stays
            // selected.
            clearPreviousSelectedAddresses();

            DeliveryAddressPanel thisPanel=(DeliveryAddressPanel) thisView;
            thisPanel.selected=!thisPanel.selected;

            setPanelColors(thisPanel);
        }

        private void clearPreviousSelectedAddresses()
        {
            DeliveryAddressPanel thisPanel;

            // Only children currently laid out are reset. Every child must be a
            // DeliveryAddressPanel, or the cast fails.
            int num=deliveryAddressesGridView.getChildCount();
            for (int i=0;i<num;i++)
            {
                thisPanel=(DeliveryAddressPanel)deliveryAddressesGridView.getChildAt(i);
                thisPanel.selected=false;

                thisPanel.setBackground((deliveryAddressBackground));
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);

                thisPanel.description.setTextColor(textColor);
                thisPanel.address1.setTextColor(textColor);
                thisPanel.address2.setTextColor(textColor);
                thisPanel.city.setTextColor(textColor);
            }
        }


        public void setPanelColors(View thisView)
        {
            DeliveryAddressPanel thisPanel=(DeliveryAddressPanel) thisView;

            if (!thisPanel.selected)
            {
                thisPanel.setBackground(deliveryAddressBackground);
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);

                thisPanel.description.setTextColor(textColor);
                thisPanel.address1.setTextColor(textColor);
                thisPanel.address2.setTextColor(textColor);
                thisPanel.city.setTextColor(textColor);
            }
            else
            {
                thisPanel.setBackground(deliveryAddressBackgroundSelected);
                thisPanel.editButton.setBackground(deliveryAddressEditIconSelected);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIconSelected);

                // Selected panels always use white text, whatever textColor is set to.
                thisPanel.description.setTextColor(Color.WHITE);
                thisPanel.address1.setTextColor(Color.WHITE);
                thisPanel.address2.setTextColor(Color.WHITE);
                thisPanel.city.setTextColor(Color.WHITE);
            }
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout.LayoutParams params1;
            // Unlike the customer list, a new panel is built on every call and convertView is
            // ignored.
            final DeliveryAddress deliveryAddress=deliveryAddresses.get(position);

            final DeliveryAddressPanel thisPanel=new DeliveryAddressPanel(program.getContext(),deliveryAddress);

            thisPanel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    addressSelected(v);
                }
            });

            thisPanel.setOrientation(LinearLayout.VERTICAL);

            // Each cell is 5 pixels smaller than the grid button size, which leaves a gap between
            // neighbouring cells.
            thisPanel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth-5,gridButtonHeight-5));
            thisPanel.setPadding(0,0,0,0);
            thisPanel.setBackground((deliveryAddressBackground));
            thisPanel.setFocusable(false);

            params1=new LinearLayout.LayoutParams(gridButtonWidth-5,LinearLayout.LayoutParams.WRAP_CONTENT);
            // For the default 125 size this is a left margin of 5 and a top margin of 6.
            params1.setMargins(gridButtonWidth/25,gridButtonHeight/20,0,0);
            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(gridButtonWidth-5,LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(gridButtonWidth/25,0,0,0);
            // With the default 125x125 cell, the inner size is 120 and 120/5 = 24. The text area
            // is 4*24-20 = 76 high and the button row is 24 high with a 20 bottom margin, which
            // fills the 120.
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(gridButtonWidth-5,4*((gridButtonHeight-5)/5)-20);
            params3.setMargins(0,0,0,0);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(gridButtonWidth-5,((gridButtonHeight-5)/5));
            params4.setMargins(0,0,0,20);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((gridButtonWidth-5)/3,((gridButtonHeight-5)/5));
            params5.setMargins(10,0,0,0);
            LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams((gridButtonWidth-5)/5,((gridButtonHeight-5)/5));
            // This left margin pushes the trash button toward the right edge. For the default
            // width it is 120-40-24-20 = 36, so the row spans 10+40+36+24 = 110 of the 120.
            params6.setMargins((gridButtonWidth-5)-((gridButtonWidth-5)/3)-((gridButtonWidth-5)/5)-20,0,0,0);

            LinearLayout descriptionLayout= new LinearLayout(program.getContext());
            descriptionLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout buttonLayout= new LinearLayout(program.getContext());
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

            thisPanel.description=new TextView(context);
            thisPanel.description.setText(deliveryAddress.description);
            thisPanel.description.setTextSize(deliveryAddressHeadingFontSize);
            thisPanel.description.setTextColor(textColor);
            thisPanel.description.setTypeface(deliveryAddressHeadingTypeface);
            thisPanel.description.setLayoutParams(params1);
            descriptionLayout.addView(thisPanel.description);

            thisPanel.address1=new TextView(context);
            thisPanel.address1.setText(deliveryAddress.address1);
            thisPanel.address1.setTextSize(deliveryAddressTextFontSize);
            thisPanel.address1.setTextColor(textColor);
            thisPanel.address1.setTypeface(deliveryAddressTextTypeface);
            thisPanel.address1.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.address1);

            // City is added before address2, so it shows on the line directly under address1.
            thisPanel.city=new TextView(context);
            thisPanel.city.setText(deliveryAddress.city);
            thisPanel.city.setTextSize(deliveryAddressTextFontSize);
            thisPanel.city.setTextColor(textColor);
            thisPanel.city.setTypeface(deliveryAddressTextTypeface);
            thisPanel.city.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.city);

            thisPanel.address2=new TextView(context);
            thisPanel.address2.setText(deliveryAddress.address2);
            thisPanel.address2.setTextSize(deliveryAddressTextFontSize);
            thisPanel.address2.setTextColor(textColor);
            thisPanel.address2.setTypeface(deliveryAddressTextTypeface);
            thisPanel.address2.setLayoutParams(params2);
            descriptionLayout.addView(thisPanel.address2);

            thisPanel.addView(descriptionLayout, params3);

            thisPanel.editButton = new Button(program.getContext());
            thisPanel.trashButton = new Button(program.getContext());

            // A new panel always starts unselected, so this picks the plain icons. The match
            // against the current order below switches them.
            if (!thisPanel.selected)
            {
                thisPanel.editButton.setBackground(deliveryAddressEditIcon);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIcon);
            }
            else
            {
                thisPanel.editButton.setBackground(deliveryAddressEditIconSelected);
                thisPanel.trashButton.setBackground(deliveryAddressTrashIconSelected);
            }

            thisPanel.editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                { showAddEditDeliveryAddressScreen(deliveryAddress); }
            });

            thisPanel.trashButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                { showConfirmDeleteDeliveryAddress(thisPanel.deliveryAddress); }
            });

            buttonLayout.addView(thisPanel.editButton, params5);
            buttonLayout.addView(thisPanel.trashButton, params6);
            thisPanel.addView(buttonLayout, params4);

            if (program.getCurrentOrder()!=null && program.getCurrentOrder().deliveryAddress!=null &&
                    thisPanel.deliveryAddress.id==program.getCurrentOrder().deliveryAddress.id)
            {
                thisPanel.selected=true;
                setPanelColors(thisPanel);
            }

            return(thisPanel);
        }
    }

    class AddressEntry
    {
        String address1="";
        String address2="";
        String city="";
        String state="";
        String postalCode="";

        public AddressEntry()
        {
        }

        @Override
        public String toString()
        {
            // postalCode is not included. For example "12 Oak Rd", "Unit 4", "Hull" and "YK" give
            // "12 Oak Rd Unit 4,  Hull, YK", and an empty address2 leaves a space before the
            // comma.
            return address1+" "+address2+",  "+city+", "+state;
        }
    }

    class DeliveryAddressPanel extends LinearLayout
    {
        Button editButton = null;
        Button trashButton = null;

        boolean selected=false;

        TextView description = null;
        TextView address1 = null;
        TextView address2 = null;
        TextView city = null;

        DeliveryAddress deliveryAddress =null;

        public DeliveryAddressPanel(Context c, DeliveryAddress deliveryAddress)
        {
            super(c);

            this.deliveryAddress =deliveryAddress;
        }
    }

}
