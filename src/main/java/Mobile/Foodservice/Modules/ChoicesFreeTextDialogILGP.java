/*
 * Collects a free-text item choice in a dialog that initialize builds once, using themed images,
 * colours and fonts fetched from the host program, and that is reused across showings. initialize
 * converts percent geometry to pixels, then stacks a heading, a multi-line text field and a row
 * with cancel and accept buttons. onCreate later sizes the window from those pixels plus pad on
 * each side. showScreen applies the orientation, clears and focuses the field and shows the
 * dialog. Accept adds a non-empty Choice to the program; accept, the cancel button, the back key
 * and cancel() all close through hide, which reorients the program and dismisses.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Choice;
import QuasaLix.Font;
import QuasaLix.Item;

import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

public class ChoicesFreeTextDialogILGP extends Dialog implements ChoicesFreeTextBase  {
    /**
     * The view fields below are pixel values that initialize derives from the top, left, width and
     * height percentages.
     */
    AccuPOS program = null;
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

    Item item = null;
    EditText freeTextEdit = null;
    Button saveButton = null;
    Button cancelButton = null;

    /**
     * Because the dialog is not cancelable, the default back handling would not close it;
     * onBackPressed is overridden below to close it through hide.
     */
    public ChoicesFreeTextDialogILGP(AccuPOS parent) {
        super(parent.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = parent;
    }

    /**
     * Runs when show first creates the dialog, so initialize must already have computed the view
     * fields. The window is pad wider on each side than the panel: viewWide 600 gives a width of
     * 632.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide + pad * 2;
        params.height = viewHigh + pad * 2;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0f;
        params.verticalMargin = 0f;
        params.horizontalWeight = 1f;
        params.verticalWeight = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Clears any text left from an earlier choice when the views already exist.
     */
    @Override
    public void setItem(Item item) {
        this.item = item;
        if (freeTextEdit != null) {
            freeTextEdit.setText("");
        }
    }

    /**
     * The orientation is set before showing, and the field is emptied and focused so that it
     * receives typing at once.
     */
    public void showScreen() {
        if (portrait) {
            program.setPortrait();
        } else {
            program.setLandscape();
        }
        if (freeTextEdit != null) {
            freeTextEdit.setText("");
            freeTextEdit.requestFocus();
        }
        show();
    }

    @Override
    public void onBackPressed() {
        hide();
    }

    /**
     * Dismissal clears focus first and restores the program's orientation.
     */
    @Override
    public void hide() {
        freeTextEdit.clearFocus();
        program.reorient();
        dismiss();
    }

    @Override
    public void cancel() {
        hide();
    }

    @Override
    public void initialize(Hashtable ht) {
        // The touch listener returns true, so the frame consumes every touch that reaches it.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (ht != null) {
            String scale = (String) ht.get("Top");
            if (scale != null && scale.length() > 0) {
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

            String o = (String) ht.get("Orientation");
            if (o != null && o.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }

            // Colours and fonts come from the program's theme entries, not from the table. The
            // font sizes are truncated from float to int.
            textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");

            Font f = program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
            Font fh = program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");

            Typeface typeface = f.typeface;
            fontSize = (int) f.size;
            fontLargeSize = (int) fh.size;

            // Pixel geometry is computed here once, so it reflects the screen size at the time
            // initialize runs.
            Point size = program.getDeviceScreenSize(portrait, false);
            int screenWidth = size.x;
            int screenHeight = size.y;

            viewWide = Math.round(width * screenWidth / 100);
            viewHigh = Math.round(height * screenHeight / 100);
            viewTop = Math.round(top * screenHeight / 100);
            viewLeft = Math.round(left * screenWidth / 100);

            // deltaY is the vertical unit. The heading (1.5 units plus two half-unit margins), the
            // field (2 plus 0.5) and the button row (2 plus 1) add up to 8 units, which is the
            // panel height apart from rounding. The divide-then-multiply widths truncate: viewWide
            // 805 gives tbw 400 and buttonWidth 240.
            int deltaY = viewHigh / 8;
            int tbw = viewWide/10 * 5;
            int buttonWidth = viewWide/10 *3;


            // Background images are requested at exactly the pixel sizes of the panel and the
            // field.
            Drawable db = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");
            Drawable edittextImage = program.getGraphicImage("EDIT_ORDER_ID_FIELD", tbw, deltaY, "");

            setContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            mainPanel = new LinearLayout(program.getContext());
            mainPanel.setOrientation(LinearLayout.VERTICAL);
            mainPanel.setBackground(db);

            LinearLayout mainButtonPanel = new LinearLayout(program.getContext());
            mainButtonPanel.setOrientation(LinearLayout.HORIZONTAL);
            mainButtonPanel.setBackgroundColor(Color.TRANSPARENT);

            // The panel sits at the top-left of the frame and takes the un-padded view size.
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(viewWide, viewHigh);
            flp.setMargins(0, 0, 0, 0);
            flp.gravity = Gravity.LEFT | Gravity.TOP;
            main.addView(mainPanel, flp);

            TextView heading = new TextView(program.getContext());
            heading.setText(program.getLiteral("Item Choice"));
            heading.setTextColor(textColor);
            heading.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams iivlp = new LinearLayout.LayoutParams(viewWide, deltaY+(deltaY/2));
            iivlp.gravity = Gravity.CENTER_HORIZONTAL;
            iivlp.setMargins(0, deltaY/2, 0, deltaY/2);
            heading.setTextSize(fontLargeSize);
            mainPanel.addView(heading, iivlp);

            freeTextEdit = new EditText(program.getContext());
            freeTextEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            iivlp = new LinearLayout.LayoutParams(tbw, deltaY*2);
            iivlp.gravity = Gravity.CENTER_HORIZONTAL;
            iivlp.setMargins(0, 0, 0, deltaY/2);
            freeTextEdit.setTextSize(fontSize);
            freeTextEdit.setTextColor(textColor);
            freeTextEdit.setGravity(Gravity.RIGHT);
            freeTextEdit.setBackgroundColor(Color.WHITE);
            // The right padding keeps right-aligned text off the edge, for example 48 px when
            // buttonWidth is 240.
            freeTextEdit.setPadding(0,0, buttonWidth/5,0);
            freeTextEdit.setFocusable(true);
            freeTextEdit.setSingleLine(false);
            freeTextEdit.setCursorVisible(true);

            // The view returned by setEditTextCursor replaces the reference, so every later
            // listener and lookup uses it.
            freeTextEdit = program.setEditTextCursor(freeTextEdit);

            // When the dialog attaches the field to its window, the field takes focus and the soft
            // keyboard is toggled with SHOW_FORCED. On detach the keyboard is hidden only if the
            // input method is active for this view.
            freeTextEdit.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    freeTextEdit.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(v)) {
                        imm.hideSoftInputFromWindow(freeTextEdit.getWindowToken(), 0);
                    }
                }
            });

            // Tapping the field focuses it again and toggles the soft keyboard.
            freeTextEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    freeTextEdit.requestFocusFromTouch();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });

            mainPanel.addView(freeTextEdit, iivlp);

            // StateListDrawable uses the first entry whose states match. Pressed is listed before
            // enabled, because a pressed button is also enabled; the empty state set catches any
            // other case, such as a disabled button, with the pressed image.
            Drawable ab = program.getGraphicImage("CHOICES_FREE_TEXT_ACCEPT_BUTTON", buttonWidth, deltaY * 2, "");
            Drawable adb = program.getPressedStateImage("CHOICES_FREE_TEXT_ACCEPT_BUTTON_DOWN", ab, true);
            Drawable cb = program.getGraphicImage("CHOICES_FREE_TEXT_CANCEL_BUTTON", buttonWidth, deltaY * 2, "");
            Drawable cdb = program.getPressedStateImage("CHOICES_FREE_TEXT_CANCEL_BUTTON_DOWN", cb, true);
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, cdb);
            sld.addState(new int[]{android.R.attr.state_focused}, cb);
            sld.addState(new int[]{android.R.attr.state_enabled}, cb);
            sld.addState(new int[]{}, cdb);

            cancelButton = new Button(program.getContext());
            cancelButton.setOnClickListener(
                    new Button.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Cancel drops the current item and closes without adding a choice.
                            item = null;
                            hide();
                        }
                    });
            cancelButton.setBackgroundDrawable(sld);
            cancelButton.setFocusable(true);
            iivlp = new LinearLayout.LayoutParams(buttonWidth, deltaY*2);
            iivlp.gravity = Gravity.LEFT;
            // The row's margins and widths add up to about the panel width. With buttonWidth 240,
            // 80 + 240 + 160 + 240 + 80 gives 800.
            iivlp.setMargins(buttonWidth/3, 0, 0, 0);
            mainButtonPanel.addView(cancelButton, iivlp);

            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, adb);
            sld.addState(new int[]{android.R.attr.state_focused}, ab);
            sld.addState(new int[]{android.R.attr.state_enabled}, ab);
            sld.addState(new int[]{}, adb);

            saveButton = new Button(program.getContext());
            saveButton.setOnClickListener(
                    new Button.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Only non-empty text becomes a Choice; in every case the dialog then
                            // closes.
                            Choice choice = new Choice();
                            choice.text = freeTextEdit.getText().toString();
                            if (choice.text != null && choice.text.length() > 0) {
                                program.addChoice(choice);
                            }
                            hide();
                        }
                    });
            saveButton.setBackgroundDrawable(sld);
            saveButton.setFocusable(true);

            iivlp = new LinearLayout.LayoutParams(buttonWidth, deltaY*2);
            iivlp.gravity = Gravity.RIGHT;
            iivlp.setMargins(buttonWidth/3*2, 0, buttonWidth/3, 0);
            mainButtonPanel.addView(saveButton, iivlp);

            iivlp = new LinearLayout.LayoutParams(viewWide, deltaY*2);
            iivlp.gravity = Gravity.LEFT;
            iivlp.setMargins(0, deltaY/2, 0, deltaY/2);
            mainPanel.addView(mainButtonPanel, iivlp);

        }
    }
}
