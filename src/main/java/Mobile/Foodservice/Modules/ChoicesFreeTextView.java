/*
 * Shows a full-screen overlay where the user types free text that becomes a Choice on the current
 * order. initialize reads placement, colour and font settings from a Hashtable and attaches an
 * empty frame to the activity. show then rebuilds the whole panel inside that frame each time it
 * is called. doneClicked and the Cancel button both end in hide, which makes the frame invisible
 * and asks the program to show the current order. initialize must run with a non-null table before
 * show, since main and mainLayout are only created there.
 */
package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.Item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class ChoicesFreeTextView implements ChoicesFreeTextBase
{
    /**
     * Host activity; it is the Context for every view built here, and it receives the typed choice
     * and the calls that switch orientation and return to the order view.
     */
    AccuPOS program = null;
    Item item = null;

    /**
     * Full-screen frame attached to the activity in initialize; show places mainLayout in it, and
     * hide only toggles its visibility.
     */
    FrameLayout main = null;
    /**
     * Horizontal row holding, left to right, a blank square, the text box and the button column;
     * it is emptied and refilled on each show.
     */
    LinearLayout mainLayout = null;
    RelativeLayout controlsLayout = null;
    /**
     * Created anew by each show, so it is null until show has run once; doneClicked reads it.
     */
    EditText freeTextEdit = null;

    /**
     * Position and size of the panel as whole percentages of the screen, taken from the Top, Left,
     * Width and Height settings.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size and offset of the panel, derived from the percentages in show.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int buttonWidth = 8;
    int buttonHeight = 8;

    /**
     * Cleared only when the Orientation setting is Landscape; it decides which screen size show
     * measures and which orientation it requests.
     */
    boolean portrait = true;

    int page = 0;

    /**
     * Stays at its previous value, null unless set earlier (the platform default), if the
     * configured asset font cannot be loaded.
     */
    Typeface typeface = null;
    int fontSize = 20;

    public ChoicesFreeTextView(AccuPOS _program)
    {
        program = _program;

    }

    public void setItem(Item i)
    {
        item = i;
    }

    /**
     * Turns the typed text into a new Choice; empty text adds nothing, but the panel is hidden in
     * either case.
     */
    public void doneClicked()
    {
        Choice chc = new Choice();

        chc.text = freeTextEdit.getText().toString();
        if (chc.text != null && chc.text.length() > 0)
        {
            program.addChoice(chc);
        }
        hide();
    }

    /**
     * Lays the panel out again from scratch on every call, so settings changed by initialize take
     * effect on the next show.
     */
    public void show()
    {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Screen size for the configured orientation; the percentages below are applied to it.
        Point size = program.getDeviceScreenSize(portrait, false);
        int sWide = size.x;
        int sHigh = size.y;

        // Integer arithmetic, so any fraction is dropped; for example Width 50 on a
        // 1080-pixel-wide screen gives 540.
        viewWide = Math.round(width * sWide / 100);
        viewHigh = Math.round(height * sHigh / 100);
        viewWide = Math.round(width * sWide / 100);
        viewHigh = Math.round(height * sHigh / 100);
        // Offsets become margins from the top-left of the frame; with gravity TOP the panel starts
        // viewTop pixels down and viewLeft pixels across.
        viewTop = Math.round(sHigh * top / 100);
        viewLeft = Math.round(sWide * left / 100);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
        params.setMargins(viewLeft, viewTop, 0, 0);
        params.gravity = Gravity.TOP;

        // Both the frame and the row are emptied first, so repeated calls do not stack old panels
        // or controls.
        main.removeAllViews();
        main.addView(mainLayout, params);
        mainLayout.removeAllViews();

        if (controlsLayout != null)
            controlsLayout.removeAllViews();

        float scale = program.getResources().getDisplayMetrics().density;

        controlsLayout = new RelativeLayout(program);

        int bWide = Math.round(viewWide * buttonWidth / 100);
        int bHigh = Math.round(viewHigh * buttonHeight / 100);

        // Empty square, a third of the panel width on each side, that holds the left part of the
        // row open.
        TextView blank = new TextView(program);
        // With viewWide 900 the square is 300 by 300, the text box 300 by 257 and each button 180
        // by 45.
        int side = viewWide / 3;
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(side, side);
        lparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lparams.weight = 6;

        mainLayout.addView(blank, lparams);

        freeTextEdit = new EditText(program);
        freeTextEdit.setTypeface(typeface);
        freeTextEdit.setTextSize(fontSize);
        freeTextEdit.setTextColor(Color.BLACK);
        freeTextEdit.setGravity(Gravity.TOP | Gravity.LEFT);
        freeTextEdit.setBackgroundColor(Color.WHITE);
        freeTextEdit.setBackgroundResource(R.drawable.freetext);
        // Opens the soft keyboard when the box gains focus and closes it when focus leaves, so the
        // keyboard follows the box.
        freeTextEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(freeTextEdit, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager)program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(freeTextEdit.getWindowToken(), 0);
                }
            }
        });

        int mWide = viewWide / 3;
        // The text box is a third of the width across and the width divided by 3.5 down, so its
        // height follows the width rather than viewHigh.
        int mHigh = (int)(viewWide / 3.5);

        lparams = new LinearLayout.LayoutParams(mWide, mHigh);
        lparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lparams.weight = 6;

        mainLayout.addView(freeTextEdit, lparams);

        // Vertical column for the Cancel and Done buttons, centred inside controlsLayout.
        LinearLayout buttonsLayout = new LinearLayout(program);

        controlsLayout.setPadding(5, 20, 5, 20);

        // The button held in filter shows the Cancel literal and closes the panel without adding a
        // choice.
        Button filter = new Button(program);
        filter.setText(program.getLiteral("Cancel"));
        filter.setTypeface(typeface);
        filter.setTextSize(fontSize);
        filter.setBackgroundResource( R.drawable.cancel);
        filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                hide();
            }
        });
        
        // Buttons are a fifth of the panel width and a quarter of that high; Done gets a larger
        // top margin than Cancel, 40 against 25, which spaces them apart.
        int bwide = viewWide / 5;
        int bhigh = (bwide / 4);
        
        lparams = new LinearLayout.LayoutParams(bwide, bhigh);
        lparams.weight = 1;
        lparams.gravity = Gravity.BOTTOM;
        lparams.setMargins(10, 25, 10, 10);

        buttonsLayout.addView(filter, lparams);

        // The button held in spacer shows the Done literal and hands the typed text to
        // doneClicked.
        Button spacer = new Button(program);
        spacer.setText(program.getLiteral("Done"));
        spacer.setBackgroundResource(R.drawable.done);
        spacer.setTypeface(typeface);
        spacer.setTextSize(fontSize);
        spacer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                doneClicked();
            }
        });

        bwide = viewWide / 5;
        bhigh = (bwide / 4);

        lparams = new LinearLayout.LayoutParams(bwide, bhigh);
        lparams.weight = 1;
        lparams.gravity = Gravity.BOTTOM;
        lparams.setMargins(10, 40, 10, 10);

        buttonsLayout.addView(spacer, lparams);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.addView(buttonsLayout, rl);
        // The button area gets weight 3 against 6 for each of the other two cells, so it takes the
        // smallest share of any leftover width.
        lparams = new LinearLayout.LayoutParams(mWide, mHigh);
        lparams.gravity = Gravity.RIGHT | Gravity.TOP;
        lparams.weight = 3;
        lparams.setMargins(5, 5, 5, 5);
        mainLayout.addView(controlsLayout, lparams);

        // Bringing the frame to the front makes it draw above its sibling views in the content
        // area.
        main.setVisibility(View.VISIBLE);
        main.bringToFront();
        main.invalidate();

        // Requesting focus last fires the focus listener, which raises the keyboard once the box
        // is on screen.
        freeTextEdit.requestFocus();

    }

    /**
     * Only hides the frame; its views stay until the next show rebuilds them.
     */
    public void hide()
    {
        main.setVisibility(View.INVISIBLE);
        program.viewCurrentOrder();
    }

    /**
     * Does nothing on a null table, leaving main unset. Numeric settings go through
     * Integer.parseInt, so a non-numeric value throws NumberFormatException out of this method and
     * later settings are not read.
     */
    public void initialize(Hashtable param)
    {

        if (param != null)
        {
            String val = "";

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

            val = (String) param.get("ButtonWidth");
            if (val != null && val.length() > 0)
                buttonWidth = Integer.parseInt(val);

            val = (String) param.get("ButtonHeight");
            if (val != null && val.length() > 0)
                buttonHeight = Integer.parseInt(val);

            // Each call attaches another frame to the activity, filling its content area.
            main = new FrameLayout(program);
            mainLayout = new LinearLayout(program);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);

            program.addContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            String orientation = (String) param.get("Orientation");

            if (orientation.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            // A colour string that parseColor cannot read falls back to 0, a fully transparent
            // background.
            val = (String) param.get("BackgroundColor");
            if (val != null && val.length() > 0)
            {
                try
                {
                    mainLayout.setBackgroundColor(Color.parseColor(val));
                }
                catch (Exception e)
                {
                    mainLayout.setBackgroundColor(0);
                }
            }
            // Swallow clicks so they don't reach the views underneath
            mainLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                }
            });
            // Underscores stand for spaces, so My_Font becomes My Font; with no name the system
            // Arial family is used.
            String fontName = (String) param.get("FontName");

            if (fontName != null && fontName.length() > 0)
                fontName = fontName.replaceAll("_", " ");
            else
                fontName = "android:arial";

            String fontStyle = (String) param.get("FontStyle");
            if (fontStyle == null)
                fontStyle = "Plain";

            // Style names are compared without case; any value other than BOLD, ITALIC or
            // BOLDITALIC, including Plain, stays NORMAL.
            int fontType = Typeface.NORMAL;

            if (fontStyle.compareToIgnoreCase("BOLD") == 0)
                fontType = Typeface.BOLD;

            if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
                fontType = Typeface.ITALIC;

            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
                fontType = Typeface.BOLD_ITALIC;

            // An android: name drops its first eight characters to get a system family, so
            // android:arial gives arial; any other name loads a lowercased .ttf asset, so My Font
            // reads my font.ttf.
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
                    // A missing asset only shows a toast; typeface keeps its previous value.
                    Toast toast = Toast.makeText(program, "Font " + fontFile + " doesn't exist for this app", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            val = (String) param.get("FontSize");
            if (val != null && val.length() > 0)
                fontSize = Integer.parseInt(val);

        }
    }

}
