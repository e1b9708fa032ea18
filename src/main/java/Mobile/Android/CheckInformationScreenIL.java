/*
 * Builds and runs a dialog where a cashier types up to five named check details before a check
 * tender is accepted. The caller must run initialize with a settings table before the first
 * showScreen. Initialize reads the geometry, colours, font and field names, then builds the field
 * rows and the Cancel and Process Check buttons. On the first show, onCreate applies the window
 * position and size that initialize computed. Process Check packs the non-empty fields into tagged
 * text and passes it, with the amount and tender code, to the program before dismissing. Cancel
 * tells the program that no tender was added.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

/// <summary>The driver class for the check information screen.</summary>
public class CheckInformationScreenIL extends Dialog implements CheckInformationScreenBase {

    /**
     * Host program; it supplies the context, activity, localized literals, screen size and the
     * tender callbacks used throughout.
     */
    AccuPOSCore program = null;
    LinearLayout checkFieldLayout = null;
    LinearLayout buttonLayout = null;
    LinearLayout main = null;
    Button cancelButton = null;
    Button processButton = null;
    EditText checkField1 = null;
    EditText checkField2 = null;
    EditText checkField3 = null;
    EditText checkField4 = null;
    EditText checkField5 = null;
    TextView field1Label = null;
    TextView field2Label = null;
    TextView field3Label = null;
    TextView field4Label = null;
    TextView field5Label = null;
    /**
     * Top, left, width and height hold the whole-number percentages read from the settings; the
     * view fields below hold the same geometry converted to pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Window size and offset in pixels, set in initialize and applied to the window in onCreate;
     * they stay 0 if the settings table was null.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Cleared only when the Orientation setting is "Landscape", in any letter case; showScreen
     * uses it to choose the device orientation before showing.
     */
    boolean portrait = true;
    int textColor = 0xFF000000;
    int titleHeight = 0;
    /**
     * Total margin in pixels taken from the window width and height; halfborder is used as the
     * left inset of the field and button areas.
     */
    int border = 20;
    int halfborder = 20;

    int row = 0;
    int column = 0;
    Typeface typeface = null;
    /**
     * Holds only the non-blank CheckField1 to CheckField5 names, packed in order, so position i
     * here matches checkEditFields[i] even when a setting is skipped.
     */
    Vector checkFieldNames = null;
    /**
     * Filled by addCheckField at the same index as the field's name; slots past the number of
     * names stay null, and processCheck skips them.
     */
    EditText[] checkEditFields = new EditText[5];

    // Text size and the tender being paid by check.
    int textSize = 0;
    /**
     * Amount and tender code are kept so that onBackPressed can re-show the screen with the same
     * values and processCheck can hand them on.
     */
    double amount = 0.0;
    TenderCode checkTenderCode = null;

    Context context = null;

    /// 
    /// CheckInformationScreen Constructor
    /// 
    public CheckInformationScreenIL(AccuPOSCore _program) {
        // The dialog is tied to the program's context, which is also kept for later use.
        super(_program.getContext());
        context = _program.getContext();
        program = _program;
    }

    /// 
    /// OnCreate
    /// 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        // The title height chosen here by screen density is not used again in this method;
        // initialize sets the same value when it sizes the rows.
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        titleHeight = 0;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            default:
                titleHeight = 96;
                break;
        }

        // Gravity TOP|LEFT makes x and y offsets from the screen's top-left corner, so viewLeft
        // and viewTop position the window directly.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide;
        params.height = viewHigh;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0.0f;
        params.verticalMargin = 0.0f;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        getWindow().setAttributes(params);
        // The title view is looked up only after the attributes are set, and the title text comes
        // from setTitle in initialize.
        TextView titleText = (TextView) findViewById(android.R.id.title);
        titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        titleText.setTextColor(Color.WHITE);
    }

    /// 
    /// Show the screen on the device. 
    ///
    ///<param name = "_amount">The amount of money.</param>
    ///<param name = "_checkTenderCode">The tender code for the check.</param>
    public void showScreen(double _amount, TenderCode _checkTenderCode) {
        // The values are stored before show() so that the Process Check handler and a later back
        // press use this call's amount and tender.
        amount = _amount;
        checkTenderCode = _checkTenderCode;

        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            default:
                titleHeight = 96;
                break;
        }

        // The orientation is requested on the program before the dialog appears.
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }

        // The first show triggers onCreate, which sizes the window from the values that initialize
        // computed.
        show();
    }

    /// 
    /// ExitScreen - Exits the screen.
    /// 
    ///<param name = "_addTender">True to tell the program that no tender was added.</param>
    private void exitScreen(boolean _addTender) {
        // Cancel passes true, so the program is told that no tender was added; processCheck passes
        // false because it has already handed the check to the program.
        if (_addTender) program.tenderAdded(false);
        dismiss();
    }

    /// 
    /// OnBackPressed()
    /// 
    /// 
    /// If the user hits the back button we want to reload the dialog.
    /// 
    public void onBackPressed() {
        // The back key does not close the screen: it re-runs showScreen with the stored amount and
        // tender, so the dialog stays up until Cancel or Process Check is pressed.
        showScreen(amount, checkTenderCode);
    }

    /// 
    /// InitializeScreen
    /// 
    ///<param name = "_settings">A Hashtable containing attributes for the Screen.</param>
    public void initialize(Hashtable _settings) {
        String value;
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The title height depends on density: 64 at medium, 48 at low, and 96 at high or any
        // other density. It is subtracted from the height that is split into rows.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                titleHeight = 64;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                titleHeight = 96;
                break;
            case DisplayMetrics.DENSITY_LOW:
                titleHeight = 48;
                break;
            default:
                titleHeight = 96;
                break;
        }

        // The layouts are created even when the settings are null, but content is attached and
        // buttons are added only inside the null check below.
        checkFieldLayout = new LinearLayout(program.getContext());
        checkFieldLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        main = new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        // Get the properties for this screen
        if (_settings != null) {
            value = (String) _settings.get("Top");
            // Only non-empty values replace the defaults of 0; the value is parsed as a
            // whole-number percentage.
            if (value != null && value.length() > 0) top = Integer.parseInt(value);
            value = (String) _settings.get("Left");
            if (value != null && value.length() > 0) left = Integer.parseInt(value);
            value = (String) _settings.get("Width");
            if (value != null && value.length() > 0) width = Integer.parseInt(value);
            value = (String) _settings.get("Height");
            if (value != null && value.length() > 0) height = Integer.parseInt(value);

            value = (String) _settings.get("Orientation");
            // Any other value, or a missing one, leaves portrait at its default of true.
            if (value != null && value.compareToIgnoreCase("Landscape") == 0) portrait = false;
            value = (String) _settings.get("BackgroundColor");
            // The same parsed colour is applied to both the button strip and the main layout.
            if (value != null && value.length() > 0) {
                try {
                    buttonLayout.setBackgroundColor(Color.parseColor(value));
                    main.setBackgroundColor(Color.parseColor(value));
                } catch (Exception ex) {
                    buttonLayout.setBackgroundColor(Color.parseColor(value));
                    main.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            value = (String) _settings.get("TextColor");
            if (value != null && value.length() > 0) {
                try {
                    textColor = Color.parseColor(value);
                } catch (Exception ex) {
                    textColor = 0xFF000000;
                }
            }
            // A numeric margin also sets halfborder to half of it; for example 30 gives a
            // halfborder of 15. A value that cannot be parsed resets the pair to 20 and 10.
            value = (String) _settings.get("WindowMargin");
            if (value != null && value.length() > 0) {
                try {
                    border = Integer.parseInt(value);
                    halfborder = border / 2;
                } catch (Exception ex) {
                    border = 20;
                    halfborder = 10;
                }
            }
            // Get the check Field Names
            checkFieldNames = new Vector();
            // Blank or missing field settings are skipped rather than leaving gaps, so if only
            // CheckField1 and CheckField3 are set, they become rows 0 and 1.
            value = (String) _settings.get("CheckField1");
            if (value != null && value.length() > 0) checkFieldNames.add(value);

            value = (String) _settings.get("CheckField2");
            if (value != null && value.length() > 0) checkFieldNames.add(value);

            value = (String) _settings.get("CheckField3");
            if (value != null && value.length() > 0) checkFieldNames.add(value);

            value = (String) _settings.get("CheckField4");
            if (value != null && value.length() > 0) checkFieldNames.add(value);
            value = (String) _settings.get("CheckField5");
            if (value != null && value.length() > 0) checkFieldNames.add(value);

            // ReSize the Screen
            // Get the Screen Width / Height based on the orientation.

            Point p = program.getDeviceScreenSize(portrait, true);
            // The program returns the device size for the chosen orientation, so the percentages
            // below resolve against the width and height as oriented.
            screenWidth = p.x;
            screenHeight = p.y;
            // Now get the actual WIDTH / HEIGHT (outer size) in pixels.
            viewWide = Math.round(screenWidth * width / 100);
            viewHigh = Math.round(screenHeight * height / 100);
            viewLeft = Math.round(screenWidth * left / 100);
            viewTop = Math.round(screenHeight * top / 100);

            // Get the Text Font for this Control
            String fontName = "";
            String fontStyle = "";
            double fontSmallSize = 8;
            double fontLargeSize = 12;

            typeface = null;
            fontName = (String) _settings.get("FontName");
            if (fontName != null && fontName.length() > 0) {
                // Underscores stand for spaces, so a FontName of "Times_New_Roman" becomes "Times
                // New Roman"; a missing name falls back to "android:arial".
                fontName = fontName.replaceAll("_", " ");
            } else {
                fontName = "android:arial";
            }
            fontStyle = (String) _settings.get("FontStyle");

            value = (String) _settings.get("FontSmallSize");
            if (value != null && value.length() > 0) fontSmallSize = Integer.parseInt(value);
            value = (String) _settings.get("FontLargeSize");
            if (value != null && value.length() > 0) fontLargeSize = Integer.parseInt(value);


            // Get the typeface for the Labels
            if (fontStyle == null) fontStyle = "Plain";
            int style = Typeface.NORMAL;
            if (fontStyle.compareToIgnoreCase("BOLD") == 0) style = Typeface.BOLD;
            if (fontStyle.compareToIgnoreCase("ITALIC") == 0) style = Typeface.ITALIC;
            if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0) style = (Typeface.BOLD | Typeface.ITALIC);
            // Names with the "android:" prefix are system fonts: substring(8) drops the
            // eight-character prefix, so "android:arial" becomes "arial". Other names are loaded
            // from the app's assets.
            if (fontName.toLowerCase().contains("android:")) {
                typeface = Typeface.create(fontName.substring(8), style);
            } else {
                String fontPath = fontName + ".ttf";
                try {
                    // The asset path is lowercased, so "Times New Roman" is looked up as "times
                    // new roman.ttf". If loading fails, a toast is shown and typeface stays null.
                    typeface = Typeface.createFromAsset(program.getAssets(), fontPath.toLowerCase());
                } catch (Exception ex) {
                    Toast.makeText(program.getContext(), program.getLiteral("Font") + " " + fontPath + " " + program.getLiteral("doesn't exist for this app"), Toast.LENGTH_LONG).show();
                }
            }
            // Entry fields and labels use the large size, while both buttons use the small size.
            textSize = (int) fontLargeSize;
            // Calculate the Row and Column size for the screen.
            column = viewWide - border;
            // The usable height is split into five rows: three for the field area and one for the
            // buttons. For example, with viewHigh 512, border 20 and titleHeight 96, row is 396 /
            // 5 = 79.
            row = (viewHigh - border - titleHeight) / 5;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide - border, viewHigh - (border + titleHeight));
            lp.gravity = Gravity.CENTER_VERTICAL;
            main.setGravity(Gravity.CENTER_VERTICAL);
            setContentView(main, lp);
            // Setup the title and the screen type.
            setTitle(program.getLiteral("Process Check"));

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 5, 0, 5);
            llp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            checkFieldLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Each name gets one row whose index is also its slot in checkEditFields.
            if (checkFieldNames != null && checkFieldNames.size() > 0) {
                int index = 0;
                int dataRows = checkFieldNames.size();
                LinearLayout controlLayout = null;
                while (index < dataRows) {
                    controlLayout = addCheckField((String) checkFieldNames.get(index), index);
                    checkFieldLayout.addView(controlLayout, llp);
                    index++;
                }
            }
            // Create the Cancel Button
            llp = new LinearLayout.LayoutParams(column / 4, row);
            llp.setMargins(column / 8, 0, column / 8, 0);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            cancelButton = new Button(program.getContext());
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    exitScreen(true);
                }
            });
            cancelButton.setLayoutParams(llp);
            cancelButton.setTextSize((int) fontSmallSize);
            cancelButton.setTextColor(textColor);
            cancelButton.setTypeface(typeface);
            cancelButton.setText(program.getLiteral("Cancel"));
            // getIdentifier returns 0 when a drawable is not found, so each missing button image
            // falls back to the "number" drawable.
            int unHighlightedId = program.getActivity().getResources().getIdentifier("redup", "drawable", program.getActivity().getPackageName());
            if (unHighlightedId <= 0) {
                unHighlightedId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            }
            int highlightedId = program.getActivity().getResources().getIdentifier("reddown", "drawable", program.getActivity().getPackageName());
            if (highlightedId <= 0) {
                highlightedId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            }

            // A StateListDrawable uses the first entry whose states match, so pressed is listed
            // before focused and the empty default comes last.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(highlightedId));
            drawable.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(unHighlightedId));
            drawable.addState(new int[]{}, program.getActivity().getResources().getDrawable(unHighlightedId));
            cancelButton.setBackgroundDrawable(drawable);
            cancelButton.requestFocus();
            cancelButton.setPadding(0, 0, 0, 0);
            buttonLayout.addView(cancelButton);

            // Set up the process button.
            llp = new LinearLayout.LayoutParams(column / 4, row);
            llp.setMargins(column / 8, 0, column / 8, 0);
            llp.gravity = Gravity.RIGHT;
            processButton = new Button(program.getContext());
            processButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Process the check here.
                    processCheck();
                }
            });
            processButton.setLayoutParams(llp);
            processButton.setTextSize((int) fontSmallSize);
            processButton.setTextColor(textColor);
            processButton.setTypeface(typeface);
            processButton.setText(program.getLiteral("Process Check"));
            unHighlightedId = program.getActivity().getResources().getIdentifier("greenup", "drawable", program.getActivity().getPackageName());
            if (unHighlightedId <= 0) {
                unHighlightedId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            }
            highlightedId = program.getActivity().getResources().getIdentifier("greendown", "drawable", program.getActivity().getPackageName());
            if (highlightedId <= 0) {
                highlightedId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            }

            // The image for the extra state entry below has the same not-found fallback to
            // "number".
            int disabledId = program.getActivity().getResources().getIdentifier("numberdown", "drawable", program.getActivity().getPackageName());
            if (disabledId <= 0) {
                disabledId = program.getActivity().getResources().getIdentifier("number", "drawable", program.getActivity().getPackageName());
            }

            StateListDrawable drawable2 = new StateListDrawable();
            drawable2.addState(new int[]{android.R.attr.state_pressed}, program.getActivity().getResources().getDrawable(highlightedId));
            drawable2.addState(new int[]{android.R.attr.state_focused}, program.getActivity().getResources().getDrawable(unHighlightedId));
            drawable2.addState(new int[]{android.R.attr.state_enabled}, program.getActivity().getResources().getDrawable(unHighlightedId));
            drawable2.addState(new int[]{-android.R.attr.state_checkable}, program.getActivity().getResources().getDrawable(disabledId));
            drawable2.addState(new int[]{}, program.getActivity().getResources().getDrawable(unHighlightedId));
            processButton.setBackgroundDrawable(drawable2);
            processButton.requestFocus();
            processButton.setPadding(0, 0, 0, 0);
            processButton.setEnabled(true);
            buttonLayout.addView(processButton);

            llp = new LinearLayout.LayoutParams(column, row);
            llp.setMargins(halfborder + 2, 0, 0, 5);
            llp.gravity = Gravity.CENTER_HORIZONTAL;

            // Add the label field and edit box.
            LinearLayout.LayoutParams fieldparams = new LinearLayout.LayoutParams(column, row * 3);
            fieldparams.setMargins(halfborder, 0, 0, 0);
            fieldparams.gravity = Gravity.CENTER_HORIZONTAL;
            main.addView(checkFieldLayout, fieldparams);

            // Add the button layout view.
            fieldparams = new LinearLayout.LayoutParams(column, row);
            fieldparams.setMargins(halfborder, halfborder, 0, halfborder);
            fieldparams.gravity = Gravity.CENTER_HORIZONTAL;
            main.addView(buttonLayout, fieldparams);
        }
    }

    /**
     * Builds one horizontal row made of an edit box and a label, registers the edit box at
     * editfieldId in checkEditFields, and returns the row. It relies on viewWide, border, row,
     * textSize and typeface being set first, so it is called from initialize after they are
     * computed.
     */
    public LinearLayout addCheckField(String label, int editfieldId ) {
        /// Layout for the Check Fields.
        LinearLayout checkFieldLayout = new LinearLayout(program.getContext());
        checkFieldLayout.setOrientation(LinearLayout.HORIZONTAL);

        final EditText checkFieldEdit = new EditText(program.getContext());
        // The edit box is half the usable width and half a row high; the label added later is a
        // quarter of the width.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((viewWide - border) / 2, row / 2);
        llp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        checkFieldEdit.setLayoutParams(llp);
        checkFieldEdit.setTextSize(textSize);
        checkFieldEdit.setGravity(Gravity.CENTER);
        checkFieldEdit.setTypeface(typeface);
        checkFieldEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        checkFieldEdit.setSelectAllOnFocus(true);
        checkFieldEdit.setTextColor(textColor);
        // Keep the keyboard hidden until a field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Focus drives the soft keyboard: gaining focus forces it open and selects any existing
        // text, and losing focus hides it.
        checkFieldEdit.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager inputManager = (InputMethodManager)program.getActivity().getSystemService(program.getActivity().INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    inputManager.showSoftInput(checkFieldEdit, InputMethodManager.SHOW_FORCED);
                    // Select all text if there's text in the field.
                    if (checkFieldEdit.getText().toString().length() > 0) {
                        checkFieldEdit.selectAll();
                    }
                } else {
                    inputManager.hideSoftInputFromWindow(checkFieldEdit.getWindowToken(), 0);
                }
            }
        });

        // Touches are handled by hand on ACTION_UP. Because the listener always returns true, the
        // default touch handling is skipped, so this code must request focus and open the keyboard
        // itself.
        checkFieldEdit.setOnTouchListener(new EditText.OnTouchListener() {
            public boolean onTouch(View view, android.view.MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int left = checkFieldEdit.getLeft();
                    // getX is relative to the edit box, so adding getLeft compares it with
                    // getRight in the parent's coordinates. With left 0, right 400 and a
                    // 48-pixel-wide icon, a touch at x 352 or beyond clears the field.
                    if (event.getX() + left >= checkFieldEdit.getRight() - checkFieldEdit.getCompoundDrawables()[2].getBounds().width()) {
                        // The clear button was touched, so clear the field.
                        checkFieldEdit.setText("");
                        checkFieldEdit.playSoundEffect(SoundEffectConstants.CLICK);
                    } else {
                        // This should make the keyboard pop up if they touch the text area.
                        checkFieldEdit.requestFocus();
                        InputMethodManager mgr = (InputMethodManager) program.getActivity().getSystemService(program.getActivity().INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(checkFieldEdit, InputMethodManager.SHOW_FORCED);

                        // Select all text if there's text in the field.
                        if (checkFieldEdit.getText().toString().length() > 0) {
                            checkFieldEdit.selectAll();
                        }
                    }
                }
                // If you return false, the default behavior occurs -- a flag is set to perform the click event.
                return true;
            }
        });

        // Add the "X" implementation to the button tho the right side of the cursor when the button has focus
        checkFieldEdit.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.clearx));
        // The same image is set as the right compound drawable with explicit bounds; the touch
        // handler reads its width to find the clear area.
        final Drawable buttonImage = program.getActivity().getResources().getDrawable(R.drawable.clearx);
        buttonImage.setBounds(0, 0, buttonImage.getIntrinsicWidth(), buttonImage.getIntrinsicHeight());
        checkFieldEdit.setCompoundDrawables(null, null, buttonImage, null);
        checkFieldEdit.setFocusable(true);
        checkFieldEdit.setPadding(0, 0, 0, 0);
        checkFieldLayout.addView(checkFieldEdit);
        // An index above 4 would fall outside the five-slot array, but initialize passes at most
        // five indexes, 0 to 4.
        checkEditFields[editfieldId] = checkFieldEdit;

        // Add the field label
        llp = new LinearLayout.LayoutParams((viewWide - border) / 4, row / 2);
        // The label sits to the right of the edit box, a quarter of the usable width wide and half
        // a row high.
        llp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        TextView title = new TextView(program.getContext());
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setLayoutParams(llp);
        title.setTextSize(textSize);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        title.setTypeface(typeface);
        title.setPadding(10, 0, 0, 0);
        title.setText(label);
        // The label is always white, while the edit text and buttons use the configured textColor.
        title.setTextColor(Color.WHITE);
        checkFieldLayout.addView(title);

        return checkFieldLayout;
    }

    /**
     * Collects the trimmed text of each filled field into tagged blocks, passes them with the
     * stored amount and tender code to the program, and then closes the screen without signalling
     * a cancel.
     */
    private void processCheck() {

        // Get the text for each field.
        StringBuilder fieldData = new StringBuilder();
        // All five slots are checked; null slots and fields that are blank after trimming add
        // nothing. If every field is empty, an empty string is still passed to the program.
        for (int index = 0; index < 5; index++) {
            if (checkEditFields[index] != null) {
                if (!checkEditFields[index].getText().toString().trim().isEmpty()) {
                    // Blocks are numbered by slot: slot 1 named "Check Number" holding "1001"
                    // produces a TenderField2 element containing those two values, with each line
                    // ending in CRLF.
                    fieldData.append("<TenderField" + (index + 1) + ">\r\n");
                    fieldData.append("  <FieldName>");
                    // The name at the same index matches this edit box, because both were filled
                    // in the same order by initialize and addCheckField.
                    fieldData.append(checkFieldNames.get(index));
                    fieldData.append("</FieldName>\r\n");
                    fieldData.append("  <FieldData>");
                    fieldData.append(checkEditFields[index].getText().toString().trim());
                    fieldData.append("</FieldData>\r\n");
                    fieldData.append("</TenderField" + (index + 1) + ">\r\n");
                }
            }
        }

        // Get the text that they've entered and process the check
        program.addCheckInformation(amount, fieldData.toString(), checkTenderCode);
        // Add the tender straight away then exit the screen.
        exitScreen(false);
    }
}
