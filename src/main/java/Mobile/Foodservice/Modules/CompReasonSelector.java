/*
 * Presents a hidden overlay with a title and a grid of comp reasons, and applies the chosen reason
 * to one line item or to every line of an order. initialize builds the frame, title and grid once
 * from a Hashtable of placement, colour and font settings. Each setReasons call fills the grid
 * with a new adapter, records which target is active and shows the overlay. Tapping a reason
 * zeroes the prices and VAT of the target, keeps the old amount as compAmount, tells the program
 * which kind of comp was set and hides the overlay. After any setReasons call, at most one of line
 * and order is non-null.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.LineItem;
import QuasaLix.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;

public class CompReasonSelector implements CompReasonSelectorBase
{

    AccuPOS program = null;

    /**
     * Reason strings shown in the grid; getView casts each entry to String.
     */
    Vector reasonsList = null;
    LinearLayout mainView = null;

    FrameLayout main = null;
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;

    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;

    GridView gridView = null;
    public boolean portrait = true;

    /**
     * Targets of a selection; each setReasons sets one and clears the other, so a tap affects
     * either a single line or the whole order.
     */
    LineItem line = null;
    Order order = null;

    Typeface typeface = null;
    int fontSize = 20;
    /**
     * Grid column width in pixels; each cell is drawn 5 pixels narrower.
     */
    int columnWidth = 120;
    int textColor = 255;
    /**
     * Background for the title panel and grid, reapplied on every show.
     */
    int background = Color.TRANSPARENT;
    int buttonColor = Color.TRANSPARENT;

    public CompReasonSelector(AccuPOS _program)
    {
        program = _program;
    }

    /**
     * Relies on initialize having created the views; it only reapplies the background and raises
     * the frame.
     */
    public void show()
    {

        gridView.setBackgroundColor(background);
        mainView.setBackgroundColor(background);
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        gridView.invalidate();

    }

    /**
     * Leaves the views and adapter in place, so the next setReasons only swaps the adapter.
     */
    public void hide()
    {

        main.setVisibility(View.INVISIBLE);
        program.showCurrentMenuPage();

    }


    /**
     * Views are created even for a null table, but the frame is only added to the program inside
     * the param check, so with null nothing appears on screen.
     */
    public void initialize(Hashtable param)
    {

        main = new FrameLayout(program.getContext());

        gridView = new GridView(program.getContext());

        mainView = new LinearLayout(program.getContext());

        main.setFocusable(false);
        gridView.setFocusable(false);
        mainView.setFocusable(false);

        if (param != null)
        {
            String val = "";

            // A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not
            // caught here.
            val = (String) param.get("Top");
            if (val != null && val.length() > 0)
                top = Integer.parseInt(val);

            val = (String) param.get("Left");
            if (val != null && val.length() > 0)
                left = Integer.parseInt(val);

            val = (String) param.get("Width");
            if (val != null && val.length() > 0)
                width = Integer.parseInt(val);

            val = (String) param.get("Height");
            if (val != null && val.length() > 0)
                height = Integer.parseInt(val);

            String orientation = (String) param.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            // An unreadable colour string resets the background to transparent.
            val = (String) param.get("BackgroundColor");
            if (val != null && val.length() > 0)
            {
                try
                {
                    background = Color.parseColor(val);
                    gridView.setBackgroundColor(background);
                    mainView.setBackgroundColor(background);
                }
                catch (Exception e)
                {
                    background = Color.TRANSPARENT;
                    gridView.setBackgroundColor(Color.TRANSPARENT);
                    mainView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // An unreadable text colour falls back to blue and an unreadable button colour to
            // transparent; missing entries keep the defaults.
            val = (String) param.get("TextColor");
            if (val != null && val.length() > 0)
            {
                try
                {
                    textColor = Color.parseColor(val);
                }
                catch (Exception e)
                {
                    textColor = Color.BLUE;
                }
            }

            val = (String) param.get("ButtonColor");
            if (val != null && val.length() > 0)
            {
                try
                {
                    buttonColor = Color.parseColor(val);
                }
                catch (Exception e)
                {
                    buttonColor = Color.TRANSPARENT;
                }
            }

            // The frame is attached before its content exists; the title and grid are placed
            // inside it at the end of this method.
            program.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // Underscores become spaces. An android: name picks a system family from the
            // characters after the first eight, and any other name loads a lowercased .ttf asset;
            // a missing asset only raises a toast and leaves typeface unchanged.
            String fontName = (String) param.get("FontName");
            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = (String) param.get("FontStyle");
            if (fontStyle == null)
                fontStyle = "Plain";

            int fontType = Typeface.NORMAL;

            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                fontType = Typeface.BOLD;

            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                fontType = Typeface.ITALIC;

            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                fontType = Typeface.BOLD_ITALIC;

            if (fontName.toLowerCase().contains("android:"))
            {
                typeface = Typeface.create(fontName.substring(8), fontType);
            }
            else
            {
                String fontFile = fontName + ".ttf";

                try
                {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontFile.toLowerCase());
                }
                catch (Exception e)
                {
                    Toast toast = Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            val = (String) param.get("FontSize");
            if (val != null && val.length() > 0)
                fontSize = Integer.parseInt(val);

            // ColumnWidth is read here but applied to the grid only when setReasons runs.
            val = (String) param.get("ColumnWidth");
            if (val != null && val.length() > 0)
                columnWidth = Integer.parseInt(val);
        }

        // Percentages of the screen become pixels; for example Width 80 on a 1000-pixel-wide
        // screen gives viewWide 800.
        Point size = program.getDeviceScreenSize(portrait, false);
        int sWide = size.x;
        int sHigh = size.y;

        int bWide = Math.round(width * sWide / 100);
        int bHigh = Math.round(height * sHigh / 100);
        viewWide = Math.round(width * sWide / 100);
        viewHigh = Math.round(height * sHigh / 100);
        viewTop = Math.round(sHigh * top / 100);
        viewLeft = Math.round(sWide * left / 100);


        FrameLayout.LayoutParams fparams = fparams = new FrameLayout.LayoutParams(viewWide,
                viewHigh);

        fparams.setMargins(viewLeft, viewTop, 0, 0);
        fparams.gravity = Gravity.TOP;

        // The title is built after the font settings are read, so it picks up the configured
        // typeface, size and colour.
        TextView text = new TextView(program.getContext());
        text.setText(program.getLiteral("Select Comp Reason"));
        text.setTypeface(typeface);
        text.setTextSize(fontSize);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);

        mainView.setOrientation(LinearLayout.VERTICAL);

        // The title takes 10 percent of the panel height and the grid the other 90; with viewHigh
        // 600 that is 60 and 540 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, (int)(viewHigh*.10));
        mainView.addView(text, params);
        params = new LinearLayout.LayoutParams(viewWide, (int)(viewHigh*.90));
        mainView.addView(gridView, params);

        main.addView(mainView, fparams);
        // Starts hidden until setReasons calls show.
        main.setVisibility(View.INVISIBLE);

    }

    /**
     * Targets a single line item; order is cleared so the selection leaves other lines alone. Grid
     * settings are reapplied on each call, and this variant also pads the grid by 10 pixels.
     */
    public void setReasons(Vector rlist, LineItem li)
    {

        reasonsList = rlist;
        line = li;
        order = null;

        gridView.setPadding(10, 10, 10, 10);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);

        try
        {
            // Any exception from building the adapter is ignored, and the overlay is still shown.
            gridView.setAdapter(new ReasonsAdapter(program.getContext(), reasonsList));
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        show();
    }

    /**
     * Targets the whole order; line is cleared so the selection loops over every line item and
     * ends with compReasonSet.
     */
    public void setReasons(Vector rlist, Order o)
    {

        reasonsList = rlist;
        order = o;
        line = null;

        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);

        try
        {
            gridView.setAdapter(new ReasonsAdapter(program.getContext(), reasonsList));
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }

        show();
    }

    /**
     * One plain TextView per reason; getItem and getItemId return fixed values, so selection is
     * handled by each view's click listener rather than by the grid.
     */
    public class ReasonsAdapter extends BaseAdapter
    {

        private Context context;
        private Vector reasons;

        DecimalFormat decimal = null;

        public ReasonsAdapter(Context ctx, Vector _reasons)
        {

            context = ctx;
            reasons = _reasons;
            decimal = new DecimalFormat("####0.00;-####0.00");
        }

        /**
         * A null list gives an empty grid.
         */
        public int getCount()
        {
            if (reasons == null)
                return 0;
            return reasons.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Accepts only a view whose class is exactly TextView, which every view from getView is;
         * the reason is read back from its text.
         */
        public void reasonSelected(View v)
        {

            if (v.getClass() == TextView.class)
            {
                TextView textView = (TextView) v;
                String reason = textView.getText().toString();

                {
                    if (order != null)
                    {
                        int size = order.lineItems.size();
                        for (int i = 0; i < size; i++)
                        {
                            // For each line, the comped amount is vatGross when it is above 0.001,
                            // otherwise the total: total 10.00 with vatGross 12.00 gives 12.00,
                            // and vatGross 0 gives 10.00. Price, total and both VAT fields are
                            // then zeroed.
                            LineItem li = (LineItem) order.lineItems.get(i);
                            li.compAmount = li.total;
                            if (li.vatGross > .001)
                                li.compAmount = li.vatGross;
                            li.price = 0.00;
                            li.total = 0.00;
                            li.vat1 = 0.00;
                            li.vat2 = 0.00;
                            li.vatGross = 0.00;
                            li.compReason = reason;
                        }
                    }

                    if (line != null)
                    {
                        line.compAmount = line.total;
                        if (line.vatGross > .001)
                            line.compAmount = line.vatGross;
                        line.price = 0.00;
                        line.total = 0.00;
                        line.vat1 = 0.00;
                        line.vat2 = 0.00;
                        line.vatGross = 0.00;
                        line.compReason = reason;
                    }

                    // A line comp reports through compLineReasonSet and an order comp through
                    // compReasonSet, then the overlay is hidden.
                    if (line == null)
                        program.compReasonSet();
                    else
                        program.compLineReasonSet();

                    hide();
                }
            }
        }

        /**
         * Builds a new view on every call rather than reusing convertView, and reads the text from
         * the outer reasonsList.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {

            TextView view = new TextView(program.getContext());
            view.setText((String) reasonsList.get(position));
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    reasonSelected(v);
                }
            });

            // Each cell is columnWidth less 5 pixels wide, 115 for the default of 120, and fills
            // the row height.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth - 5, ViewGroup.LayoutParams.FILL_PARENT);
            view.setLayoutParams(params);
            view.setPadding(5, 5, 5, 5);
            view.setBackgroundColor(buttonColor);
            view.setTextColor(textColor);
            view.setTypeface(typeface);
            view.setTextSize(fontSize);
            view.setFocusable(false);

            return view;

        }

    }

}
