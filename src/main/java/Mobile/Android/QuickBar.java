/*
 * Builds an on-screen grid of action buttons laid over the activity. initialize creates the
 * overlay frame and its inner row, reads position, size, colors, grid shape and font from a
 * property table, and attaches the frame to the activity, so it must run before showBar. addView
 * collects the buttons and remembers a customer button. showBar turns the percentage geometry into
 * pixels and hands the button list to a grid through the inner adapter, which styles each button
 * as the grid asks for it. getHeight reports the pixel height stored by the last showBar.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuickBar implements QuickBarBase
{
    /**
     * Full-activity overlay frame that holds layout, which in turn holds the grid; both are
     * created in initialize.
     */
    FrameLayout main = null;
    LinearLayout layout = null;
    GridView gridView = null;
    /**
     * Position and size as percentages of the screen, read in initialize; showBar scales them to
     * pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    /**
     * Pixel geometry computed by showBar from the percentages above.
     */
    int viewWide  = 0;
    int viewHigh  = 0;
    int viewTop   = 0;
    int viewLeft  = 0;
    int textSize  = 20;
    boolean portrait = true;
    /**
     * Buttons in display order; each must be a QuickBarButton, since addView and getView cast to
     * it.
     */
    ArrayList barViews = null;
    Typeface typeface = null;
    AccuPOSCore program;

    /**
     * Grid shape from the Columns and Rows properties; showBar divides by both, so they must be
     * positive before it runs.
     */
    int columns = 0;
    int rows = 0;
    int columnWide = 0;
    int rowHigh = 0;
    int buttonColor = Color.GRAY;
    int background = Color.GRAY;
    int textColor = Color.WHITE;
    /**
     * Last added button whose type contains Customer; null if none has been added.
     */
    QuickBarButton customerButton= null;

    public QuickBar(AccuPOSCore program)
    {
        this.program = program;

        barViews = new ArrayList();
    }

    /**
     * A button that is not a QuickBarButton throws ClassCastException after it has already been
     * appended to barViews.
     */
    public void addView(Button view)
    {
        barViews.add(view);

        // If this button is a Customer button hold a reference to it for later.
        QuickBarButton vView = (QuickBarButton)view;

        // Uses contains, not equals, so any type naming Customer qualifies, and a later one
        // replaces an earlier one.
        if(vView.type.contains("Customer")) {
            customerButton = vView;
        }
    }

    public void setCustomerButtonText(String text) {
        // Does nothing when there is no customer button or it was configured not to show names.
        if(customerButton != null && customerButton.showCustomerName) {
            // A null or empty name restores the label captured when the button was initialized.
            if(text == null || text.isEmpty()) {
                customerButton.setText(customerButton.defaultCustomerButtonText);
            }
            else {
                // Two-line label with the heading above the name; the button was set to two lines
                // for this.
                customerButton.setText(program.getLiteral("Customer") + "\r\n" + text);
            }
        }
    }

    public void showBar()
    {
        if (program==null || barViews == null)
        {
            return;
        }

        // Clears the previous grid so repeated calls rebuild the bar rather than stack grids.
        layout.removeAllViews();
        gridView = new GridView(program.getContext());

        // Screen size for the configured orientation; every percentage below scales against it.
        Point screenSize = program.getDeviceScreenSize(portrait, false);
        int screenWide   = screenSize.x;
        int screenHigh   = screenSize.y;

        columnWide  = width*screenWide/100;
        rowHigh     = height*screenHigh/100;

        // Integer arithmetic: width 50 on a 1080-pixel screen gives 50*1080/100 = 540 pixels.
        viewWide    = Math.round(width*screenWide/100);
        viewHigh    = Math.round(height*screenHigh/100);
        viewTop     = Math.round(top*screenHigh/100);
        viewLeft    = Math.round(left*screenWide/100);

        // Takes one pixel per column and row for the 1-pixel spacing before dividing; 540 wide
        // with 4 columns gives (540-4)/4 = 134 per column.
        columnWide = (viewWide-columns)/columns;
        rowHigh    = (viewHigh-rows)/rows;

        gridView.setFocusable(false);
        gridView.setBackgroundColor(background);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setColumnWidth(columnWide);
        // No stretching, so each cell keeps exactly columnWide.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(columns);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setFocusable(false);
        // A fresh adapter on each call; it reads barViews and the sizes just computed.
        gridView.setAdapter(new QuickBarAdapter());

        // Empties the overlay before reattaching layout, because a view may have only one parent
        // and layout is still in main from an earlier call.
        main.removeAllViews();
        layout.requestLayout();

        FrameLayout.LayoutParams    params  = new FrameLayout.LayoutParams(viewWide, viewHigh);

        // Only the left and top margins place the bar; the frame itself fills the activity.
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        program.getActivity().getResources().getIdentifier("tabon", "drawable", program.getActivity().getPackageName());

        LinearLayout.LayoutParams columnParams  = new  LinearLayout.LayoutParams(viewWide, viewHigh);
        columnParams.gravity = Gravity.TOP;
        columnParams.weight  = 1.0f;
        columnParams.setMargins(0, 0, 0, 0);

        layout.addView(gridView, columnParams);
        layout.setPadding(0, 0, 0, 0);

        main.addView(layout, params);
        // Raises the overlay above other content and makes it visible again after hide.
        main.bringToFront();
        main.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        // Does nothing before initialize, when main is still null; INVISIBLE keeps the overlay in
        // the layout but undrawn.
        if (main != null)
            main.setVisibility(View.INVISIBLE);
    }

    public int getHeight()
    {
        // Pixel height from the last showBar; 0 before the first call.
        return viewHigh;
    }

    public void initialize(Hashtable properties)
    {
        main = new FrameLayout(program.getContext());
        layout = new LinearLayout(program.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // With no properties the views exist, but all geometry stays 0 and the frame is never
        // added to the activity.
        if (properties == null)
            return;

        String          value  = null;

        value  = (String)properties.get("Top");
        // A non-numeric value throws NumberFormatException out of initialize.
        if (value != null && value.length() > 0)
            top = Integer.parseInt(value);

        value  = (String)properties.get("Left");
        if (value != null && value.length() > 0)
            left = Integer.parseInt(value);

        value  = (String)properties.get("Width");
        if (value != null && value.length() > 0)
            width = Integer.parseInt(value);

        value  = (String)properties.get("Height");
        if (value != null && value.length() > 0)
            height = Integer.parseInt(value);

        String portraitStr = (String)properties.get("Orientation");
        // Only Landscape, in any letter case, switches the orientation; any other value leaves
        // portrait.
        if(portraitStr != null && portraitStr.compareToIgnoreCase("Landscape") == 0) {
            portrait = false;
        }

        value  = (String)properties.get("BackgroundColor");
        if (value != null && value.length() > 0)
        {
            try
            {
                background = Color.parseColor(value);
                layout.setBackgroundColor(background);
            }
            catch(Exception ex)
            {
                // An unparseable color falls back to 0, which is fully transparent.
                background = 0;
                layout.setBackgroundColor(background);
            }
        }

        value  = (String)properties.get("ButtonColor");
        if (value != null && value.length() > 0)
        {
            try
            {
                buttonColor = Color.parseColor(value);
            }
            catch(Exception ex)
            {
                buttonColor = 0;
            }
        }

        value  = (String)properties.get("TextColor");
        if (value != null && value.length() > 0)
        {
            try
            {
                textColor = Color.parseColor(value);
            }
            catch(Exception ex)
            {
                // Unlike the other two colors, an unparseable text color falls back to white.
                textColor = Color.WHITE;
            }
        }

        value = (String)properties.get("Columns");
        if (value != null && value.length() > 0)
            columns = Integer.parseInt(value);

        value = (String)properties.get("Rows");
        if (value != null && value.length() > 0)
            rows = Integer.parseInt(value);

        // Lays the overlay across the whole activity.
        program.getActivity().addContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        String  fontFamily = (String)properties.get("FontName");
        String  fontFile   = null;
        String  fontStyle  = (String)properties.get("FontStyle");
        int     itsStyle   = Typeface.NORMAL;

        // With no font name a system family is used; otherwise underscores become spaces, so
        // Open_Sans becomes Open Sans.
        if (fontFamily == null || fontFamily.length()==0)
            fontFamily = "android:arial";
        else
            fontFamily = fontFamily.replaceAll("_", " ");

        if (fontStyle == null)
            fontStyle = "Plain";
        // Style names must match whole words, ignoring case; any other value stays NORMAL.
        if (fontStyle.compareToIgnoreCase("BOLD") == 0)
            itsStyle = Typeface.BOLD;
        if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
            itsStyle = Typeface.ITALIC;
        if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
            itsStyle = Typeface.BOLD_ITALIC;

        if (fontFamily.toLowerCase().contains("android:"))
        {
            // Strips the eight-character android: prefix, so android:arial asks the system for
            // arial.
            typeface = Typeface.create(fontFamily.substring(8), itsStyle);
        }
        else
        {
            fontFile = fontFamily + ".ttf";
            try
            {
                // The asset name is lowercased, so Open Sans looks for open sans.ttf.
                typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
            }
            catch (Exception ex)
            {
                String  errMsg = "Font " + fontFile + " doesn't exist for this app";

                // On failure typeface keeps its previous value.
                Toast.makeText(program.getContext(), errMsg, Toast.LENGTH_LONG).show();
            }
        }
        // Resets to 20 so a missing or empty FontSize does not keep an earlier value; a
        // non-numeric one also gives 20.
        textSize  = 20;
        value     = (String)properties.get("FontSize");
        if (value != null)
        {
            try
            {
                if (value.length() > 0)
                    textSize = Integer.parseInt(value);
            }
            catch(Exception ex)
            {
                textSize = 20;
            }
        }
    }

    /**
     * Serves the buttons in barViews directly to the grid; items carry no data object or id.
     */
    class QuickBarAdapter extends BaseAdapter
    {
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public int getCount()
        {
            if (barViews == null)
                return 0;
            else
                return barViews.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Returns the same button instance for a position every time, ignoring convertView,
            // and reapplies size, colors and font to it.
            Button      view = (Button)barViews.get(position);

            view.setHeight(rowHigh);
            view.setWidth(columnWide);
            view.setBackgroundColor(buttonColor);
            view.setTextColor(textColor);
            view.setTextSize(textSize);
            view.setTypeface(typeface);

            QuickBarButton  qButton = (QuickBarButton)view;

           // Relabels on each bind, so the text follows whether the current order has line items.
           if(qButton.type.equalsIgnoreCase("SavePrint")) {
               // If there's no current order, only show a Print button - no "Save &" before it.
               Order currentOrder = program.getCurrentOrder();

               if(currentOrder == null || currentOrder.lineItems.isEmpty()) {
                   qButton.setText(program.getLiteral("Print"));
               }
               else {
                   qButton.setText(program.getLiteral("Save & Print"));
               }
           }

            return view;
        }
    }
}
