/*
 * Collects a free-text item choice in a translucent dialog and, when the text is not empty, adds
 * it to the host program as a Choice. initialize reads percent-based geometry, orientation,
 * colours and font settings from a Hashtable and creates the root FrameLayout and inner
 * LinearLayout. show needs those layouts, so initialize must run first with a non-null table. Each
 * call to show converts the percentages to pixels for the current screen, rebuilds every child
 * view and places the window. Both buttons end in hide, which reads the item given to setItem,
 * refreshes the program's order view and dismisses.
 */
package Mobile.Foodservice.Modules;

import Mobile.POS.R;

import QuasaLix.Choice;
import QuasaLix.Item;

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

/**
 * Layout percentages come from initialize, pixel sizes are recomputed on every show, and the views
 * are rebuilt on each show.
 */
public class ChoicesFreeTextDialogIL extends Dialog implements ChoicesFreeTextBase {
    Item item = null;
    FrameLayout main = null;
    LinearLayout mainLayout = null;
    RelativeLayout controlsLayout = null;
    AccuPOS program;
    EditText freeTextEdit = null;

    /**
     * These four are percentages of the screen (0 to 100) read by initialize; the view fields
     * below hold the pixel values that show derives from them.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Percentages of the dialog's own pixel size, not of the screen.
     */
    int buttonWidth = 8;
    int buttonHeight = 8;

    /**
     * Stays true unless the Orientation setting is "Landscape" in any letter case.
     */
    boolean portrait = true;
    int page = 0;
    Typeface typeface = null;
    int fontSize = 20;
    int textColor = Color.BLACK;

    public ChoicesFreeTextDialogIL(AccuPOS parent) {
        super(parent, android.R.style.Theme_Translucent_NoTitleBar);
        program = parent;
    }

    /**
     * Dialog calls onCreate from inside super.show() when it first creates the dialog, so the view
     * fields read here have already been computed by show.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive sticky mode hides the navigation bar and keeps it hidden after the user swipes
        // it back in.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);


        DisplayMetrics metrics = new DisplayMetrics();
        program.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int top2 = 0;
        // The offset added to the window's y position depends on screen density: 32 at medium, 24
        // at low and 48 at any other density. For example, at medium density a viewTop of 100 puts
        // the window at y = 132.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM: {
                top2 = 32;
                break;
            }
            case DisplayMetrics.DENSITY_LOW: {
                top2 = 24;
                break;
            }
            default: {
                top2 = 48;
                break;
            }
        }

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop + top2;
        wmlp.width = viewWide;
        wmlp.height = viewHigh;
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(wmlp);
    }

    @Override
    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * An empty field adds nothing, but the dialog still closes through hide.
     */
    public void doneClicked() {
        Choice choice = new Choice();
        choice.text = freeTextEdit.getText().toString();
        if (choice.text != null && choice.text.length() > 0) {
            program.addChoice(choice);
        }
        hide();
    }

    public void show() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // Orientation is applied before the screen size is read, so the size matches the requested
        // orientation.
        Point size = program.getDeviceScreenSize(portrait, true);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // The multiplication and division are done in int arithmetic before Math.round, so the
        // result is truncated: width 50 on a 1081 px screen gives 540.
        viewWide = Math.round(width * screenWidth / 100);
        viewHigh = Math.round(height * screenHeight / 100);
        viewWide = Math.round(width * screenWidth / 100);
        viewHigh = Math.round(height * screenHeight / 100);

        viewTop = Math.round(top * screenHeight / 100);
        viewLeft = Math.round(left * screenWidth / 100);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide, viewHigh);
        lp.setMargins(0, 0, 0, 0);
        lp.gravity = Gravity.TOP;
        // Existing children are removed first so that repeated shows replace the views instead of
        // stacking them.
        main.removeAllViews();
        main.addView(mainLayout, lp);

        mainLayout.removeAllViews();

        // Null on the first show, because controlsLayout is created just below.
        if (controlsLayout != null) {
            controlsLayout.removeAllViews();
        }

        float scale = program.getResources().getDisplayMetrics().density;

        controlsLayout = new RelativeLayout(program);

        int buttonw = (viewWide * buttonWidth / 100);
        int buttonh = (viewHigh * buttonHeight / 100);

        // No text is set on this view, so it only takes up a square of space: a third of the
        // dialog width in landscape and a fifth in portrait.
        TextView logoText = new TextView(program);
        int imageDimension = (viewWide / 3);
        if (portrait) {
            imageDimension = (viewWide / 5);
        }
        LinearLayout.LayoutParams iivlp = new LinearLayout.LayoutParams(imageDimension, imageDimension);
        iivlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // In landscape the horizontal layout splits leftover width by weights 6, 6 and 3 across
        // the spacer, the text field and the controls.
        if (!portrait) {
            iivlp.weight = 6;
        }

        mainLayout.addView(logoText, iivlp);

        freeTextEdit = new EditText(program);
        freeTextEdit.setTypeface(typeface);
        freeTextEdit.setTextSize(fontSize);
        freeTextEdit.setGravity(Gravity.RIGHT | Gravity.TOP);
        freeTextEdit.setTextColor(textColor);
        freeTextEdit.setBackgroundResource(R.drawable.freetext);


        // Gaining focus shows the soft keyboard and losing it hides the keyboard. The requestFocus
        // near the end of show therefore brings the keyboard up when the dialog opens.
        freeTextEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(freeTextEdit, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(freeTextEdit.getWindowToken(), 0);
                }
            }
        });

        // The text box is sized from the dialog width only. For example, with viewWide 900 it is
        // 300 by 257 in landscape and 600 by 360 in portrait.
        int tbw = viewWide / 3;
        int tbh = (int) (viewWide / 3.5);
        if (portrait) {
            tbw = (viewWide / 3) * 2;
            tbh = (int) (viewWide / 2.5);
        }

        iivlp = new LinearLayout.LayoutParams(tbw, tbh);
        iivlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        iivlp.weight = 6;

        mainLayout.addView(freeTextEdit, iivlp);

        LinearLayout buttonsLayout = new LinearLayout(program);
        // The button width is reset to a fifth of the dialog width (half in portrait), and each
        // button is a quarter as tall as it is wide, so viewWide 800 in portrait gives 400 by 100.
        buttonw = (viewWide / 5);
        if (portrait) {
            buttonw = (viewWide / 2);
        }

        controlsLayout.setPadding(5, 20, 5, 20);

        Button cancelB = new Button(program);
        cancelB.setText(program.getLiteral("Cancel"));
        cancelB.setTextColor(textColor);
        cancelB.setTypeface(typeface);
        cancelB.setTextSize(fontSize);
        cancelB.setBackgroundResource(R.drawable.cancel);
        // Cancel closes the dialog without adding a choice.
        cancelB.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(buttonw, buttonw / 4);
        llp.weight = 1;
        llp.gravity = Gravity.BOTTOM;
        llp.setMargins(10, 25, 10, 10);
        buttonsLayout.addView(cancelB, llp);

        Button doneB = new Button(program);
        doneB.setText(program.getLiteral("Done"));
        doneB.setTextColor(textColor);
        doneB.setBackgroundResource(R.drawable.done);
        doneB.setTypeface(typeface);
        doneB.setTextSize(fontSize);
        doneB.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                doneClicked();
            }
        });
        llp = new LinearLayout.LayoutParams(buttonw, buttonw / 4);
        llp.weight = 1;
        if (portrait) {
            llp.gravity = Gravity.TOP;
        } else {
            llp.gravity = Gravity.BOTTOM;
        }
        llp.setMargins(10, 40, 10, 10);
        buttonsLayout.addView(doneB, llp);

        // The buttons are stacked vertically and centred inside the controls panel.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.addView(buttonsLayout, rlp);

        // The controls panel gets the same size as the text box, sits right-aligned in landscape
        // and is centred in portrait.
        iivlp = new LinearLayout.LayoutParams(tbw, tbh);
        if (portrait) {
            iivlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            iivlp.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        iivlp.weight = 3;
        iivlp.setMargins(5, 5, 5, 5);
        mainLayout.addView(controlsLayout, iivlp);

        main.invalidate();
        freeTextEdit.requestFocus();

        // The window is placed at the computed pixel position and size, anchored at the top-left.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.x = viewLeft;
        wmlp.y = viewTop;
        wmlp.width = viewWide;
        wmlp.height = viewHigh;
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(wmlp);

        super.show();
    }

    @Override
    public void hide() {
        // doneGettingChoices is called only when the item's choiceGroup is non-null but blank; a
        // null or non-blank group skips it. The current order is refreshed in every case.
        if (item.choiceGroup != null && item.choiceGroup.trim().length() == 0) {
            program.doneGettingChoices();
        }
        program.viewCurrentOrder();
        freeTextEdit.clearFocus();
        dismiss();
    }

    @Override
    public void initialize(Hashtable ht) {
        // With a null table all defaults are kept and no layouts are created.
        if (ht != null) {
            String scale = (String) ht.get("Top");
            if (scale != null && scale.length() > 0) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value; it is not
                // caught here.
                top = Integer.parseInt(scale);
            }
            scale = (String) ht.get("Left");
            if (scale != null && scale.length() > 0) {
                left = Integer.parseInt(scale);
            }
            scale = (String) ht.get("Width");
            if (scale != null && scale.length() > 0) {
                width = Integer.parseInt(scale);
            }
            scale = (String) ht.get("Height");
            if (scale != null && scale.length() > 0) {
                height = Integer.parseInt(scale);
            }
            scale = (String) ht.get("ButtonWidth");
            if (scale != null && scale.length() > 0) {
                buttonWidth = Integer.parseInt(scale);
            }
            scale = (String) ht.get("ButtonHeight");
            if (scale != null && scale.length() > 0) {
                buttonHeight = Integer.parseInt(scale);
            }

            String o = (String) ht.get("Orientation");
            if (o != null && o.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }


            main = new FrameLayout(program);

            mainLayout = new LinearLayout(program);
            // The orientation read above decides whether the spacer, text box and controls stack
            // vertically or sit side by side.
            if (portrait) {
                mainLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            }

            setContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            scale = (String) ht.get("BackgroundColor");
            // A colour string that Color.parseColor rejects gives a transparent background; a
            // missing key leaves the layout's default background.
            if (scale != null && scale.length() > 0) {
                try {
                    mainLayout.setBackgroundColor(Color.parseColor(scale));
                } catch (Exception ex) {
                    mainLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            scale = (String) ht.get("TextColor");
            if (scale != null && scale.length() > 0) {
                try {
                    textColor = Color.parseColor(scale);
                } catch (Exception ex) {
                    textColor = Color.BLACK;
                }
            }

            // Registering any click listener makes the layout clickable, so taps on its empty area
            // are consumed by the layout.
            mainLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    });

            scale = (String) ht.get("FontName");
            String fontName = "android:arial";
            if (scale != null && scale.length() > 0) {
                // Underscores in the configured name become spaces. Without a setting the font is
                // "android:arial".
                fontName = scale.replaceAll("_", " ");
            }

            scale = (String) ht.get("FontStyle");
            if (scale == null) {
                scale = "Plain";
            }
            // Values other than BOLD, ITALIC or BOLDITALIC, including the default "Plain", give a
            // normal style.
            int style = Typeface.NORMAL;
            if (scale.compareToIgnoreCase("BOLD") == 0) {
                style = Typeface.BOLD;
            }
            if (scale.compareToIgnoreCase("ITALIC") == 0) {
                style = Typeface.ITALIC;
            }
            if (scale.compareToIgnoreCase("BOLDITALIC") == 0) {
                style = Typeface.BOLD_ITALIC;
            }

            // substring(8) removes the first eight characters, for example "android:serif" becomes
            // "serif". Any other name gets ".ttf" added and is loaded in lower case from the app's
            // assets. If that load fails, a toast is shown and typeface stays null.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring(8), style);
            } else {
                fontName += ".ttf";
                try {
                    typeface = Typeface.createFromAsset(program.getAssets(), fontName.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program, "Font " + fontName + " doesn't exist for this app", Toast.LENGTH_LONG).show();
                }
            }

            scale = (String) ht.get("FontSize");
            if (scale != null && scale.length() > 0) {
                fontSize = Integer.parseInt(scale);
            }
        }
    }
}
