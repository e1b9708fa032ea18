/*
 * A modal dialog that shows the available tills as a grid of tappable tiles so the user can pick
 * one for a shift, with a cancel button below. initialize must run first: it turns the percentage
 * geometry in the settings into pixels and reads the colours and fonts. setTills then stores the
 * tills, rebuilds the content and shows the dialog, and Android runs onCreate on the first show to
 * place and size the window. Tapping a tile passes its Till to program.setShift and hides the
 * dialog. Cancel clears the current shift and user and returns to login.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Till;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class SelectShiftScreen extends Dialog implements SelectShiftScreenBase {

    /**
     * Supplies context, literals, assets and screen size, and receives the chosen shift, or the
     * cleared shift and user.
     */
    AccuPOSCore program;
    RelativeLayout layout = null;
    /**
     * Elements are cast to Till when tiles are built. The list may be null, in which case the grid
     * shows no tiles.
     */
    Vector tillsList = null;

    /**
     * Pixel geometry filled in by initialize. It stays 0 until then, so building the screen first
     * gives a zero-sized panel.
     */
    int viewWide = (int)0;
    int viewHigh = (int)0;
    int viewTop = (int) 0;
    int viewLeft = (int) 0;

    /**
     * Only fontLargeSize is applied to views here, on the cancel button and on both till labels.
     */
    int fontLargeSize = (int) 20;
    float fontMediumSize = (float) 18.0;
    float fontSmallSize = (float) 14.0;

    /**
     * An ARGB value of 0 is fully transparent.
     */
    int background = 0;
    int textColor = Color.WHITE;
    int buttonColor = Color.GRAY;

    /**
     * Used as the grid column width. Each tile is built 10 px narrower than this.
     */
    int gridButtonWidth = 120;
    int gridButtonHeight = 100;

    /**
     * Picks the orientation that is forced before showing and the one whose screen size is
     * measured.
     */
    boolean portrait = true;
    /**
     * A title bar estimate based on density. It is subtracted from viewHigh for the content and
     * added back to the window height in onCreate.
     */
    int titleHeight = 0;

    Typeface typeface = null;

    public SelectShiftScreen(AccuPOSCore program) {
        super(program.getContext());
        this.program = program;
    }

    @Override
    public void showScreen() {

        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // The back key cannot dismiss the dialog, so it is left only through a till tile or the
        // cancel button.
        setCancelable(false);

        show();

    }

    /**
     * Each call replaces the whole content view with a new layout built from the new list before
     * showing it.
     */
    @Override
    public void setTills(Vector tills) {
        tillsList = tills;
        buildScreen();
        showScreen();
    }

    /**
     * Lays out a vertical panel with the grid taking about 80% of viewHigh and the cancel button
     * about 20%, offset by viewLeft/viewTop. For example, viewWide 600 and viewHigh 400 give a
     * 600x310 grid and a 198x90 button.
     */
    private void buildScreen() {

        layout = new RelativeLayout(program.getContext());
        layout.setBackgroundColor(background);
        layout.setFocusable(false);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(0, 0, 0, 0);
        setContentView(layout, p);

        setTitle(program.getLiteral("Select Shift"));

        LinearLayout panel = new LinearLayout(program.getContext());
        panel.setFocusable(false);
        panel.setBackgroundColor(background);
        panel.setOrientation(LinearLayout.VERTICAL);

        GridView view = new GridView(program.getContext());
        view.setFocusable(false);
        view.setBackgroundColor(background);
        view.setPadding(10, 10, 10, 10);
        // The fixed column width, no stretching and AUTO_FIT let the column count follow the
        // dialog width.
        view.setColumnWidth(gridButtonWidth);
        view.setStretchMode(GridView.NO_STRETCH);
        view.setNumColumns(GridView.AUTO_FIT);
        view.setHorizontalSpacing(5);
        view.setVerticalSpacing(5);

        // Any exception while attaching the adapter is swallowed, and the grid is left without
        // tiles.
        try {
            view.setAdapter(new TillsAdapter(program.getContext(), tillsList));
        } catch (Exception ex) {
            String err = ex.getMessage();
        }

        //Define cancel button
        Button nb = new Button(program.getContext());
        nb.setText(program.getLiteral("Cancel"));
        nb.setTextSize(fontLargeSize);
        nb.setTypeface(typeface);
        nb.setId(7000);
        nb.setBackgroundResource(R.drawable.redup);
        nb.setGravity(Gravity.CENTER);

        // Hides rather than dismisses the dialog after handing control back to the login flow with
        // no shift or user.
        nb.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                program.setCurrentShift(null);
                program.setCurrentUser(null);
                program.loginUser();
                hide();
            }
        });

        LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(viewWide, (int)(viewHigh * 0.8) - 10);
        np.gravity = Gravity.BOTTOM;
        np.weight = 1.0f;
        panel.addView(view, np);

        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams((int)(viewWide * 0.33), (int)(viewHigh * 0.2) + 10);
        bp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        bp.weight = 1.0f;
        bp.setMargins(0, 0, 0, 10);
        panel.addView(nb, bp);

        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(viewWide, viewHigh);
        pp.setMargins(viewLeft, viewTop, 0, 0);
        pp.gravity = Gravity.TOP;
        layout.addView(panel, pp);
        layout.requestLayout();
    }

    /**
     * Top, Left, Width and Height are read as integer percentages of the screen, and a missing key
     * gives 0. Unlike the other numeric keys, a malformed value here is not caught and the
     * NumberFormatException escapes.
     */
    public void initialize(Hashtable settings) {

        //Calculate view metrics
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;

        if (settings != null) {
            String value = (String) settings.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);

            value = (String) settings.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);

            value = (String) settings.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);

            value = (String) settings.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);

            value = (String) settings.get("Orientation");
            // Only a case-insensitive "Landscape" switches off portrait. Any other value, or none,
            // keeps it.
            if (value != null && value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            value = (String) settings.get("BackgroundColor");
            // An unparseable colour falls back to transparent, or to blue for the text colour.
            if (value != null && value.length() > 0) {
                try {
                    background = Color.parseColor(value);
                } catch (Exception ex) {
                    background = Color.TRANSPARENT;
                }
            }

            value = (String) settings.get("TextColor");
            if (value != null && value.length() > 0) {
                try {
                    textColor = Color.parseColor(value);
                } catch (Exception ex) {
                    textColor = Color.BLUE;
                }
            }

            value = (String) settings.get("ButtonColor");
            if (value != null && value.length() > 0) {
                try {
                    buttonColor = Color.parseColor(value);
                } catch (Exception ex) {
                    buttonColor = Color.TRANSPARENT;
                }
            }

            value = (String) settings.get("GridButtonWidth");
            if (value != null && value.length() > 0) {
                try {
                    gridButtonWidth = Integer.parseInt(value);
                } catch (Exception ex) {
                    gridButtonWidth = 120;
                }
            }

            value = (String) settings.get("GridButtonHeight");
            if (value != null && value.length() > 0) {
                try {
                    gridButtonHeight = Integer.parseInt(value);
                } catch (Exception ex) {
                    gridButtonHeight = 100;
                }
            }

            // Underscores stand for spaces in the font name. With no name, the system arial family
            // is used.
            String fontName = (String) settings.get("FontName");
            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = (String) settings.get("FontStyle");

            value = (String) settings.get("FontLargeSize");
            if (value != null && value.length() > 0) {
                try {
                    fontLargeSize = Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    fontLargeSize = 20;
                }
            }

            // FontSize is accepted as an alternative key for the medium size.
            value = (String) settings.get("FontMediumSize");
            if (value == null || value.length() == 0)
                value = (String) settings.get("FontSize");
            if (value != null && value.length() > 0) {
                try {
                    // The size is parsed as an integer, so "18.5" throws and resets the size to
                    // 18.
                    fontMediumSize = Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    fontMediumSize = (float) 18.0;
                }
            }

            value = (String)settings.get("FontSmallSize");
            if (value != null && value.length() > 0) {
                try {
                    fontSmallSize = Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    fontSmallSize = (float)14.0;
                }
            }

            if (fontStyle == null)
                fontStyle = "Plain";
            // A case-insensitive BOLD, ITALIC or BOLDITALIC selects that style. Anything else,
            // including the default "Plain", is normal.
            int style = fontStyle.compareToIgnoreCase("BOLD") == 0 ? Typeface.BOLD : Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                style = Typeface.BOLD_ITALIC;
            // For a name starting "android:", the 8-character prefix is stripped, so
            // "android:serif" makes the system "serif" family. Otherwise "Open_Sans" loads asset
            // "open sans.ttf". If loading fails, typeface stays null and only a toast reports it.
            if (fontName.toLowerCase().contains("android:"))
                typeface = Typeface.create(fontName.substring(8), style);
            else {
                fontName += ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program.getContext(), "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

        }

        Point size = program.getDeviceScreenSize(portrait, true);

        int wide = size.x;
        int hi = size.y;
        //Compute size and position
        viewWide = Math.round(wide * width / 100);
        viewHigh = Math.round(hi * height / 100);
        viewTop = Math.round(hi * top / 100);
        viewLeft = Math.round(wide * left / 100);

        Activity activity = program.getActivity();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        titleHeight = 0;

        //Title bar height depends on the screen density
        switch(metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            default:
                titleHeight = 96;
        }

        viewHigh -= titleHeight;
    }

    /**
     * The window attributes are set before super.onCreate. y is pushed down by titleHeight and the
     * height adds it back, so viewTop 192 with 96 gives y 288 and height 864 + 96 = 960.
     */
    protected void onCreate(Bundle savedInstanceState) {

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = viewLeft;
        p.y = viewTop + titleHeight;
        p.width = viewWide;
        p.height = viewHigh + (titleHeight);
        p.gravity = Gravity.LEFT | Gravity.TOP;
        p.horizontalMargin = (float) 0.0;
        p.verticalMargin = (float) 0.0;
        p.horizontalWeight = (float) 1.0;
        p.verticalWeight = (float) 1.0;
        getWindow().setAttributes(p);

        super.onCreate(savedInstanceState);

    }

    /**
     * Builds a fresh TillPanel for every position and ignores convertView. getItem and getItemId
     * return placeholders, so selection relies on the Till stored in each panel.
     */
    public class TillsAdapter extends BaseAdapter {

        DecimalFormat decimal = null;
        private Context context;
        private Vector tills;

        public TillsAdapter(Context context, Vector tills) {

            this.context = context;
            this.tills = tills;

        }

        public int getCount() {
            if (tills == null)
                return 0;
            else
                return tills.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only a view whose class is exactly TillPanel yields its Till; any other view sets a null
         * shift. The dialog is then hidden.
         */
        public void tillSelected(View view) {

            if (view.getClass() == TillPanel.class)
                program.setShift((Till)((TillPanel)view).till);
            else
                program.setShift(null);

            hide();

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Till till = (Till)tills.get(position);

            TillPanel panel = new TillPanel(program.getContext(), till);
            panel.setOrientation(LinearLayout.VERTICAL);
            // For example, the default column width of 120 gives tiles 110 px wide and
            // gridButtonHeight tall.
            panel.setLayoutParams(new AbsListView.LayoutParams(gridButtonWidth - 10, gridButtonHeight));
            panel.setPadding(5, 5, 5, 5);
            // Gray is the default; in-use tills overwrite it with pink.
            panel.setBackgroundColor(Color.GRAY);
            panel.setFocusable(false);

            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { tillSelected(v); }
            });

            TextView tillName = new TextView(context);
            String s = till.name;
            // A null name is shown as a single space.
            if (s == null) s = " ";
            tillName.setText(s);
            tillName.setTextSize(fontLargeSize);
            tillName.setTextColor(textColor);
            tillName.setTypeface(typeface);
            panel.addView(tillName);

            // In-use tills get an extra label and a pink background, but they keep the same click
            // handler and can still be selected.
            if (till.in) {
                TextView inUse = new TextView(context);
                inUse.setText(program.getLiteral("Till in use"));
                inUse.setTextSize(fontLargeSize);
                inUse.setTypeface(typeface);
                inUse.setTextColor(textColor);
                panel.addView(inUse);
                panel.setBackgroundColor(Color.rgb(255, 142, 255));
            }

            return panel;
        }
    }

    /**
     * A LinearLayout that carries its Till so the click handler can recover it from the clicked
     * view.
     */
    class TillPanel extends LinearLayout {

        Till till;

        public TillPanel(Context context, Till till) {
            super(context);
            this.till = till;
        }

    }

}
