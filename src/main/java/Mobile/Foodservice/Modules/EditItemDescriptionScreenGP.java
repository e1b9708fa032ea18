/*
 * Shows a dialog that edits the description of the order's current line item. initialize builds
 * the whole view tree (heading, text field, accept button) and sizes it from percentage
 * parameters, so it must run with a non-null table before showScreen. showScreen loads the current
 * line's description into the field and shows the dialog. Accept writes the edited text back with
 * changedDescription set and hands the line to updateCurrentOrderLineItem. Back, cancel and accept
 * all close through hide, which also reorients the program and clears its busy state.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSCore;

import QuasaLix.Font;
import QuasaLix.LineItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class EditItemDescriptionScreenGP extends Dialog implements EditItemDescriptionScreenBase {
    AccuPOSCore program = null;
    FrameLayout main = null;
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int pad = 16;

    public boolean portrait = true;
    int textColor = Color.WHITE;
    boolean print = false;
    int fontSize = 14;
    int fontLargeSize = 24;

    Typeface typeface = null;
    LinearLayout mainPanel = null;
    /**
     * Line captured by showScreen; the accept button writes into this same object.
     */
    LineItem lineItem = null;
    EditText description = null;
    Button saveButton = null;
    
    public EditItemDescriptionScreenGP(AccuPOSCore inProgram) {
        super(inProgram.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = inProgram;
    }
    /**
     * The window is anchored at the top-left at viewLeft and viewTop and is 2*pad larger than the
     * panel, using the field pad of 16 rather than the local pad in initialize.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.x = viewLeft;
        attrs.y = viewTop;
        attrs.width = viewWide + (pad * 2);
        attrs.height = viewHigh + (pad * 2);
        attrs.gravity = Gravity.TOP | Gravity.LEFT;
        attrs.horizontalMargin = 0;
        attrs.verticalMargin = 0;
        attrs.horizontalWeight = 1;
        attrs.verticalWeight = 1;
        getWindow().setAttributes(attrs);
    }
    public void showScreen() {
        if (portrait) {
            program.setPortrait();
        }
        else {
            program.setLandscape();
        }
        lineItem = program.getCurrentLine();
        if (lineItem != null) {
            description.setText(lineItem.itemDescription);
            // Placing the selection at the text length puts the cursor after the last character.
            description.setSelection(lineItem.itemDescription.length());
        }
        if (description != null)
            description.requestFocus();
        show();
    }
    /**
     * The back key closes through hide so focus, orientation and busy state are restored as on
     * accept.
     */
    public void onBackPressed () { hide(); }
    public void hide() {
        // Focus is cleared before dismiss; the detach listener on the field then hides the soft
        // keyboard.
        description.clearFocus();
        program.reorient();
        program.killBusy();
        dismiss();
    }
    public void initialize(Hashtable parameters) {
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        // Returning true consumes every touch that reaches the frame itself.
        main.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (parameters != null) {
            String value = (String)parameters.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);
            value = (String)parameters.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);
            value = (String)parameters.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);
            value = (String)parameters.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);
            value = (String)parameters.get("Orientation");
            if (value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;
            textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");
            Font messageFont = program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
            Font headerFont = program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
            Typeface typeface = messageFont.typeface;
            fontSize = (int)messageFont.size;
            fontLargeSize = (int)headerFont.size;

            // Only the text "True", in any case, sets the flag; it is passed straight to the
            // program.
            value = (String)parameters.get("AlwaysGetId");
            if (value != null && value.equalsIgnoreCase("True"))
                program.setAlwaysGetId();

            Point point = program.getDeviceScreenSize(portrait, false);
            int screenWidth = point.x;
            int screenHeight = point.y;
            // Percentages of the screen, e.g. width 80 on a 1080px screen gives 80*1080/100 = 864.
            viewWide = Math.round(width * screenWidth / 100);
            viewHigh = Math.round(height * screenHeight / 100);
            viewTop = Math.round(top * screenHeight / 100);
            viewLeft = Math.round(left * screenWidth / 100);
            // This local pad shadows the field and sets the row height: viewHigh/8 in landscape or
            // viewHigh/10 in portrait, e.g. 600 gives 75 or 60.
            int pad = (viewHigh / 8);
            if (portrait)
                pad = (viewHigh / 10);
            // Division happens first, so viewWide 864 gives 86*5 = 430 (landscape) or 86*9 = 774
            // (portrait) for the field, and 86*3 = 258 or 86*6 = 516 for the button.
            int controlWide = (viewWide / 10 * 5);
            if (portrait)
                controlWide = (viewWide / 10 * 9);
            int buttonWidth = (viewWide / 10 * 3);
            if (portrait)
                buttonWidth = (viewWide / 10 * 6);
            Drawable mainDrawable = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");
            Drawable textDrawable = program.getGraphicImage("EDIT_ORDER_ID_FIELD", controlWide, pad, "");

            setContentView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mainPanel = new LinearLayout(program.getContext());
            mainPanel.setOrientation(LinearLayout.VERTICAL);
            mainPanel.setBackground(mainDrawable);
            LinearLayout.LayoutParams mainPars = new LinearLayout.LayoutParams(viewWide, viewHigh);
            mainPars.setMargins(0, 0, 0, 0);
            mainPars.gravity = Gravity.TOP | Gravity.LEFT;
            main.addView(mainPanel, mainPars);

            TextView messageUp = new TextView(program.getContext());
            messageUp.setText(program.getLiteral("Item Description"));
            messageUp.setTextColor(textColor);
            messageUp.setGravity(Gravity.CENTER_HORIZONTAL);
            // The heading is 1.5 rows high, with a row above and half a row below.
            LinearLayout.LayoutParams messageParsUp = new LinearLayout.LayoutParams(controlWide, pad + (pad / 2));
            messageParsUp.gravity = Gravity.CENTER_HORIZONTAL;
            messageParsUp.setMargins(0, pad, 0, pad / 2);
            messageUp.setTextSize(fontLargeSize);
            mainPanel.addView(messageUp, messageParsUp);

            description = new EditText(program.getContext());
            description.setInputType(InputType.TYPE_CLASS_TEXT);
            LinearLayout.LayoutParams messageParsDown = new LinearLayout.LayoutParams(controlWide, pad);
            messageParsDown.gravity = Gravity.CENTER_HORIZONTAL;
            messageParsDown.setMargins(0, 0, 0, pad);
            description.setTextSize(fontSize);
            description.setTextColor(textColor);
            description.setGravity(Gravity.LEFT);
            description.setBackgroundColor(Color.WHITE);
            if (portrait)
                description.setPadding(0, 0, 0, 0);
            else
                description.setPadding(0, 0, buttonWidth / 5, 0);
            description.setFocusable(true);
            description.setCursorVisible(true);
            // The field returned by setEditTextCursor replaces the one built above, and all later
            // listeners and layout use it.
            description = program.setEditTextCursor(description);
            description.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View arg0) {
                }
                @Override
                public void onViewDetachedFromWindow(View arg0) {
                    // When the field leaves the window, as on dismiss, an active soft keyboard is
                    // hidden.
                    InputMethodManager imm  = (InputMethodManager) program.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive(arg0)) {
                        imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
                    }
                }
            });
            description.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InputMethodManager imm  = (InputMethodManager) program.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Focus is taken from the touch before the keyboard is toggled so input goes
                    // to this field.
                    description.requestFocusFromTouch();
                    imm.toggleSoftInput(2, 1);
                }
            });
            mainPanel.addView(description, messageParsDown);
            saveButton = new Button(program.getContext());
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With no captured line nothing is written and the dialog just closes;
                    // otherwise changedDescription marks the edit for updateCurrentOrderLineItem.
                    if (lineItem != null) {
                        String value = description.getText().toString();
                        // drop characters outside the Basic Multilingual Plane
                        value = value.replaceAll("[^\\x00-\\uFFFF]", "");
                        lineItem.itemDescription = value;
                        lineItem.changedDescription = true;
                        program.updateCurrentOrderLineItem(lineItem);
                    }
                    hide();
                }
            });
            // The button is 1.5 rows high in portrait and 2 rows in landscape; the layout params
            // below use the same heights so the image fits.
            Drawable acceptUp = null;
            if (portrait) {
                acceptUp = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", buttonWidth, pad + (pad / 2), "");
            }
            else {
                acceptUp = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", buttonWidth, pad * 2, "");
            }
            // The pressed image is derived from the normal image.
            Drawable acceptDown = program.getPressedStateImage("EDIT_ORDER_ID_ACCEPT_BUTTON_DOWN", acceptUp, true);

            // A StateListDrawable uses the first state set that matches, so pressed shows
            // acceptDown, focused or enabled shows acceptUp, and the empty set catches any other
            // state, such as disabled, with acceptDown.
            StateListDrawable drawable = new StateListDrawable ();
            drawable.addState(new int [] {android.R.attr.state_pressed}, acceptDown);
            drawable.addState(new int [] {android.R.attr.state_focused}, acceptUp);
            drawable.addState(new int [] {android.R.attr.state_enabled}, acceptUp);
            drawable.addState(new int [] {}, acceptDown);
            saveButton.setBackgroundDrawable(drawable);
            saveButton.setFocusable(true);

            LinearLayout.LayoutParams acceptButtonPars = null;
            if (portrait) {
                acceptButtonPars = new LinearLayout.LayoutParams(buttonWidth, pad + (pad / 2));
            }
            else {
                acceptButtonPars = new LinearLayout.LayoutParams(buttonWidth, pad * 2);
            }
            acceptButtonPars.gravity = Gravity.RIGHT;
            // Portrait drops the button three rows below the field; landscape keeps it
            // right-aligned with a third of its width as right margin and a row below.
            if (portrait)
                acceptButtonPars.setMargins(0, pad * 3, 0, 0);
            else
                acceptButtonPars.setMargins(0, 0, buttonWidth / 3, pad);
            mainPanel.addView(saveButton, acceptButtonPars);
        }
    }
    /**
     * Cancel is routed through hide so it restores focus, orientation and busy state the same way.
     */
    public void cancel() {
        hide();
    }
}
