/*
 * Shows a modal dialog that lists tills as a grid of panels and lets the user pick one or go back
 * to login. The back key and outside touches do not close it. initialize must run first: it turns
 * the initializer's percentage geometry into pixel sizes and loads the fonts, colours and
 * drawables. onCreate, buildScreen and the adapter then read these from shared fields. setTills
 * stores the till list, builds the view tree and shows the dialog. A tap on a till panel passes
 * its Till to program.setShift and dismisses the dialog; the cancel button clears the shift and
 * user and calls loginUser.
 */
package Mobile.Android;

import QuasaLix.Font;
import QuasaLix.Till;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class SelectShiftScreenGP extends Dialog implements SelectShiftScreenBase
{
    AccuPOSCore program = null;
    RelativeLayout layout = null;
    Vector tillsList = null;
    /**
     * Pixel geometry filled by initialize. row is one sixteenth of viewHigh and is the vertical
     * unit for the heading height, the margins and the cancel button.
     */
    int viewWide = 0, viewHigh = 0, viewTop = 0, viewLeft = 0, pad = 16, row = 0;
    /**
     * These defaults apply only when initialize gets no initializer map; otherwise they are
     * replaced by the configured font sizes and text colours.
     */
    int headingFontSize = 20, buttonFontSize = 20, buttonTextColor = Color.WHITE, buttonInUseTextColor = Color.WHITE, headingTextColor = Color.GRAY;
    /**
     * Grid cell size, recomputed by initialize from viewWide, so these defaults hold only before
     * it runs.
     */
    int gridButtonWidth = 120, gridButtonHeight = 100;
    int buttonLineHeight = 100;
    int cancelButtonWidth = 120;
    int cancelButtonHeight = 100;
    /**
     * Fetched by initialize at the computed cell and cancel-button sizes; they stay null until
     * then.
     */
    Drawable tillDrawable = null, tillInUseDrawable = null, cancelButtonDrawable = null;
    /**
     * Cleared when the Orientation entry is Landscape. It picks the device orientation, the
     * columns per row and how text lines are laid out inside each till panel.
     */
    boolean portrait = true;
    Typeface typeface = null, boldTypeface = null;

    /**
     * Creates the dialog with no title bar and a transparent decor background, so only the
     * configured background image shows.
     */
    public SelectShiftScreenGP(AccuPOSCore p)
    {
        super(p.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = p;
    }

    public void hide()
    {
        this.dismiss();
    }

    /**
     * Switches the host to the configured orientation before showing. With setCancelable(false)
     * the dialog closes only through a till tap or the cancel button.
     */
    public void showScreen()
    {
        if (portrait == true)
            this.program.setPortrait();
        else
            this.program.setLandscape();
        setCancelable(false);
        this.show();
    }

    /**
     * Called after initialize. The vector is read later by TillsAdapter, which casts each element
     * to Till.
     */
    public void setTills(Vector t)
    {
        tillsList = t;
        buildScreen();
        showScreen();
    }

    /**
     * Builds a vertical stack of heading, till grid and cancel button inside a full-window
     * RelativeLayout that carries the background image scaled to viewWide by viewHigh.
     */
    private void buildScreen()
    {
        Drawable bg = program.getGraphicImage("SELECT_SHIFT_SCREEN_BG", viewWide, viewHigh, "");;
        layout = new RelativeLayout(program.getContext());
        layout.setBackground(bg);
        layout.setFocusable(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        this.setContentView(layout, params);


        LinearLayout mainLayout = new LinearLayout(program.getContext());
        mainLayout.setFocusable(false);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        TextView heading = new TextView(program.getContext());
        heading.setBackgroundColor(Color.TRANSPARENT);
        heading.setSingleLine(true);
        heading.setTextSize(headingFontSize);
        heading.setTypeface(typeface);
        heading.setTextColor(headingTextColor);
        heading.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        heading.setText(program.getLiteral("Select Till"));

        // AUTO_FIT with a fixed column width and no stretching makes the column count follow
        // viewWide. Example: viewWide 720 and pad 16 give a portrait cell width of (720 - 32) / 3
        // = 229, and 16 + 3 * 229 = 703 fits in 720, so three columns show.
        GridView tillsGrid = new GridView(program.getContext());
        tillsGrid.setGravity(Gravity.CENTER_HORIZONTAL);
        tillsGrid.setFocusable(false);
        tillsGrid.setPadding(pad, 0, 0, 0);
        tillsGrid.setColumnWidth(gridButtonWidth);
        tillsGrid.setStretchMode(GridView.NO_STRETCH);
        tillsGrid.setNumColumns(GridView.AUTO_FIT);
        // If building or attaching the adapter throws, the grid stays empty while the heading and
        // cancel button are still added.
        try
        {
            TillsAdapter adapter = new TillsAdapter(program.getContext(), tillsList);
            tillsGrid.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            String msg = ex.getMessage();
        }


        Button cancelButton = new Button(program.getContext());
        cancelButton.setId(7000);
        cancelButton.setBackground(cancelButtonDrawable);
        cancelButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Cancel clears both the current shift and the current user, returns to the login flow,
        // then dismisses this dialog.
        cancelButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v)
            {
                program.setCurrentShift(null);
                program.setCurrentUser(null);
                program.loginUser();
                hide();
            }
        });


        // The heading is two rows tall and sits half a row below the top. Its width of eight times
        // viewWide is centred horizontally.
        LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(viewWide * 8, row * 2);
        headingParams.setMargins(0, row / 2, 0, 0);
        headingParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mainLayout.addView(heading, headingParams);

        // The grid gets whatever height the other parts leave. Example: viewHigh 1600 gives row
        // 100 and cancelButtonHeight 200, so the grid is 1600 - 300 - 50 - 200 = 1050. The stack
        // is then 50 + 200 + 1050 + 200 + 100 = 1600, filling viewHigh exactly.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewWide, viewHigh - (row * 3) - (row / 2) - cancelButtonHeight);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(tillsGrid, layoutParams2);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(cancelButtonWidth, cancelButtonHeight);
        cancelParams.gravity = Gravity.BOTTOM;
        // The one-row bottom margin matches the row the grid height above gives up for it.
        cancelParams.setMargins(pad, 0, 0, row);
        mainLayout.addView(cancelButton, cancelParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWide, viewHigh);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.TOP;
        layout.addView(mainLayout, layoutParams);

        layout.requestLayout();
    }



    /**
     * Reads Top, Left, Width and Height as percentages of the screen; a missing or empty entry
     * stays 0. All grid, button and image sizes are then derived from the resulting pixel width
     * and height. Only an Orientation value equal to Landscape, ignoring case, switches to
     * landscape.
     */
    public void initialize(Hashtable initializer)
    {
        int top = 0, left = 0, width = 0, height = 0;

        if (initializer != null)
        {
            String t = (String)initializer.get("Top");
            if ( (t != null) && (t.length() > 0) )
                top = Integer.parseInt(t);
            t = (String)initializer.get("Left");
            if ( (t != null) && (t.length() > 0) )
                left = Integer.parseInt(t);
            t = (String)initializer.get("Width");
            if ( (t != null) && (t.length() > 0) )
                width = Integer.parseInt(t);
            t = (String)initializer.get("Height");
            if ( (t != null) && (t.length() > 0) )
                height = Integer.parseInt(t);
            String orientation = (String)initializer.get("Orientation");
            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            // The heading's size and colour come from the heading entries, but buildScreen gives
            // it the typeface taken from the normal button font.
            Font headingFont = program.getFont("NORMAL","SELECT_SHIFT_HEADING");
            Font buttonFont = program.getFont("NORMAL","SELECT_SHIFT_BUTTONS");
            Font buttonBoldFont = program.getFont("BOLD","SELECT_SHIFT_BUTTONS");
            headingFontSize = (int)headingFont.size;
            buttonFontSize = (int)buttonFont.size;
            typeface = buttonFont.typeface;
            boldTypeface = buttonBoldFont.typeface;

            buttonTextColor = program.getTextColor("SELECT_SHIFT_BUTTONS");
            buttonInUseTextColor = program.getTextColor("SELECT_SHIFT_BUTTON_INUSE");
            headingTextColor = program.getTextColor("SELECT_SHIFT_HEADING");
        }

        // Percentages are applied to the screen size for the chosen orientation. Integer division
        // truncates before Math.round: width 90 on 800 px gives 72000 / 100 = 720.
        Point res = program.getDeviceScreenSize(portrait, true);
        int Xres = res.x;
        int Yres = res.y;
        viewWide = Math.round((width * Xres) / 100);
        viewHigh = Math.round((height * Yres) / 100);
        viewTop = Math.round((top * Yres) / 100);
        viewLeft = Math.round((left * Xres) / 100);

        // Example: viewHigh 1600 gives row 100.
        row = viewHigh / 16;

        // Three cells per row in portrait and four in landscape, after reserving pad on both
        // sides.
        if (portrait == true)
            gridButtonWidth = (viewWide - (pad * 2)) / 3;
        else
            gridButtonWidth = (viewWide - (pad * 2)) / 4;

        // Cells keep a 4:3 shape; buttonLineHeight is a fifth of the cell height and is used as
        // the landscape line height and margin. Example: width 229 gives 57 * 3 = 171 high and a
        // line height of 34.
        gridButtonHeight = (gridButtonWidth / 4) * 3;
        buttonLineHeight = gridButtonHeight / 5;
        cancelButtonWidth = viewWide / 4;
        // This is about two rows, rounded down through the halving. Example: row 101 gives 50 * 4
        // = 200, not 202.
        cancelButtonHeight = (row / 2) * 4;

        // Images are requested at their target pixel sizes, so they match the cells and the cancel
        // button.
        tillDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_BUTTON", gridButtonWidth, gridButtonHeight,"");
        tillInUseDrawable = program.getGraphicImage("SELECT_SHIFT_TILL_INUSE_BUTTON", gridButtonWidth, gridButtonHeight,"");
        cancelButtonDrawable = program.getGraphicImage("SELECT_SHIFT_CANCEL_BUTTON", cancelButtonWidth, cancelButtonHeight,"");
    }

    /**
     * Places the window at viewLeft and viewTop - pad, enlarged by pad on every side. Top-left
     * gravity makes x and y absolute offsets. The attributes are applied before super.onCreate is
     * called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();

        attributes.x = viewLeft;
        attributes.y = viewTop - pad;
        attributes.width = viewWide + (pad * 2);
        attributes.height = viewHigh + (pad * 2);
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        attributes.horizontalMargin = 0;
        attributes.verticalMargin = 0;
        attributes.horizontalWeight = 1;
        attributes.verticalWeight = 1;

        getWindow().setAttributes(attributes);

        super.onCreate(savedInstanceState);
    }


    /**
     * Grid cell view that keeps its Till, so the click handler can recover which till was tapped.
     */
    class TillPanel extends LinearLayout
    {
        Till till = null;

        public TillPanel(Context context, Till t)
        {
            super(context);
            till = t;
        }
    }


    /**
     * Builds a new TillPanel for each position. getItem and getItemId return fixed values, so a
     * selection is reported only through each panel's click listener.
     */
    public class TillsAdapter extends BaseAdapter
    {
        private Context context;
        private Vector tills;
        DecimalFormat decimal = null;

        public TillsAdapter(Context c, Vector tills1)
        {
            context = c;
            tills = tills1;
        }

        public int getCount()
        {
            if (tills == null)
                return 0;
            return tills.size();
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
         * The check is on the exact class. A TillPanel passes its till to setShift, and any other
         * view sets the shift to null. Either way the dialog is dismissed.
         */
        public void tillSelected(View panel)
        {
            if (panel.getClass() == TillPanel.class)
            {
                TillPanel tillpanel = (TillPanel) panel;
                program.setShift(tillpanel.till);
            }
            else
                program.setShift(null);

            hide();
        }

        /**
         * convertView is ignored, so every call creates a fresh panel. A till whose in flag is
         * true gets the in-use background, the in-use text colour and a second "Till in use" line.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Till t = (Till) tills.get(position);
            TillPanel panel = new TillPanel(program.getContext(), t);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth, gridButtonHeight));
            panel.setPadding(5, 5, 5, 5);
            if (t.in == true)
                panel.setBackground(tillInUseDrawable);
            else
                panel.setBackground(tillDrawable);
            panel.setFocusable(false);
            panel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    tillSelected(v);
                }
            });

            LinearLayout.LayoutParams params1 = null;
            LinearLayout.LayoutParams params2 = null;

            // Portrait lets each line take its content height. Landscape gives each line a fixed
            // buttonLineHeight and pushes the name down by almost one line height. Both use 7/8 of
            // the cell width: a 229 px cell gives 201 px lines.
            if (portrait == true)
            {
                params1 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, 0, 0);
                params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                params2 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, 0, 0, 0);
                params2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            else
            {
                params1 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
                params1.setMargins(0, buttonLineHeight - 2, 0, buttonLineHeight);
                params1.gravity = Gravity.LEFT;
                params2 = new LinearLayout.LayoutParams(gridButtonWidth - (gridButtonWidth / 8), buttonLineHeight);
                params2.setMargins(0, 0, 0, buttonLineHeight);
                params2.gravity = Gravity.LEFT;
            }

            TextView text = new TextView(context);
            // A null name shows as a blank. The trailing CR LF adds an empty line under the name.
            String n = t.name;
            if (n == null)
                n = " ";
            text.setText(program.getLiteral("Till") + " " + n + "\r\n");
            text.setTextSize(buttonFontSize);
            if (t.in == true)
                text.setTextColor(buttonInUseTextColor);
            else
                text.setTextColor(buttonTextColor);
            text.setTypeface(boldTypeface);
            text.setGravity(Gravity.LEFT);
            // A left padding of 1/8 of the cell (28 px for a 229 px cell) indents the text from
            // the panel edge.
            text.setPadding(gridButtonWidth / 8, 0, 0, 0);
            panel.addView(text,params1);

            if (t.in == true)
            {
                TextView status = new TextView(context);
                status.setText(program.getLiteral("Till in use"));
                status.setTextSize(buttonFontSize);
                status.setTypeface(typeface);
                status.setTextColor(buttonInUseTextColor);
                status.setPadding(gridButtonWidth / 8, 0, 0, 0);
                status.setGravity(Gravity.LEFT);
                panel.addView(status,params2);
            }

            return (panel);
        }
    }
}
