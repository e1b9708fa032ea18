/*
 * A modal dialog where the user edits an SMS text and sends it to a customer's phone, optionally
 * marking an order's process status afterwards. initialize must run first, with a non-null table.
 * It turns percentage geometry into pixel sizes, which onCreate reads on the first show, and it
 * builds the EditText and save button that the other methods use. showScreen stores the customer
 * and order fields that the save handler reads later and forces the host orientation. Once the
 * dialog is up, it loads the text, focuses it and raises the soft keyboard. Back, cancel and save
 * all close through hide, which restores the host orientation before dismissing.
 */
package Mobile.Android;

import QuasaLix.Customer;
import QuasaLix.Font;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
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
import java.util.Locale;

public class EditSMSScreenGP extends Dialog
//=========================================
{
    /**
     * Host that supplies context, fonts, images, literals, orientation control and the SMS and
     * order-status operations.
     */
    AccuPOSCore program = null;

    FrameLayout main = null;

    /**
     * Percentages of the device screen, read from the parameter table in initialize.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel size of the panel, derived in initialize from width and height.
     */
    int viewWide = 0;
    int viewHigh = 0;

    /**
     * Pixel position of the window, derived in initialize from top and left.
     */
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Added on both sides of the panel size when onCreate sizes the window.
     */
    int pad = 16;

    public boolean portrait = true;

    int textColor = Color.WHITE;

    int fontSize = 14;
    int fontLargeSize = 24;
    Typeface typeface = null;

    LinearLayout mainPanel = null;

    /**
     * Seventy percent of viewWide; the width of the title and the edit field.
     */
    int column = 0;

    EditText messageEditText = null;

    Button saveButton = null;

    boolean isRtl = false;

    /**
     * Set by each showScreen call and read when the save button is clicked.
     */
    Customer customer = null;
    boolean updateOrderProcessStatus = false;
    long orderNumber = 0;

    /**
     * Setting the dialog as not cancelable stops Back from cancelling it by default, but
     * onBackPressed is overridden, so Back still closes it through hide.
     */
    public EditSMSScreenGP(AccuPOSCore parentRef)
    //------------------------------------------
    {
        super(parentRef.getContext());

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);

        // Transparent window background
        this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        program = parentRef;
    }

    /**
     * Places the window at viewLeft/viewTop from the top-left corner and sizes it to the panel
     * plus pad on each side. For example, viewWide 864 gives a window width of 896. These fields
     * stay zero unless initialize ran before the first show.
     */
    protected void onCreate(Bundle savedInstanceState)
    //------------------------------------------------
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.x = viewLeft;
        params.y = viewTop;
        params.width = viewWide + pad + pad;
        params.height = viewHigh + pad + pad;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;

        window.setAttributes(params);
    }

    /**
     * Focuses the field and selects all of its text, so the first keystroke replaces the current
     * message.
     */
    @Override public void onAttachedToWindow()
    //----------------------------------------
    {
        super.onAttachedToWindow();

        if (messageEditText != null)
        {
            messageEditText.requestFocus();
            messageEditText.selectAll();
        }
    }

    /**
     * Plain send with no order-status update; the order number is unused in that case.
     */
    public void showScreen(String messageText, Customer customer)
    //-----------------------------------------------------------
    {
        showScreen(messageText, customer, false, 0);
    }

    /**
     * messageText must not be null, because the delayed task calls isEmpty on it. An empty string
     * keeps whatever text the field already holds.
     */
    public void showScreen(String messageText, Customer customer, boolean updateOrderProcessStatus, long orderNumber)
    //--------------------------------------------------------------------------------------------------------------
    {
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        this.customer = customer;
        this.updateOrderProcessStatus = updateOrderProcessStatus;
        this.orderNumber = orderNumber;

        if (messageEditText != null)
        {
            // The task is posted before show() but runs 500 ms later, when the dialog is
            // displayed. It re-enables focus on the field, which the focus listener turns off
            // whenever the field loses focus.
            messageEditText.postDelayed(new Runnable()
            //----------------------------------------
            {
                @Override
                public void run()
                //---------------
                {
                    if (!messageText.isEmpty())
                        messageEditText.setText(messageText);

                    messageEditText.setFocusable(true);
                    messageEditText.setFocusableInTouchMode(true);
                    messageEditText.requestFocus();
                    messageEditText.selectAll();

                    InputMethodManager inputMethodManager =
                            (InputMethodManager)program.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 500);
        }

        this.show();
    }

    /**
     * Closes the dialog through hide, even though it is not cancelable.
     */
    public void onBackPressed()
    //-------------------------
    {
        this.hide();
    }

    /**
     * Needs messageEditText, which only exists after initialize ran with a non-null table.
     * Clearing focus fires the focus listener, which hides the soft keyboard before the host
     * orientation is restored and the dialog dismissed.
     */
    public void hide()
    //----------------
    {
        messageEditText.clearFocus();

        program.reorient();
        this.dismiss();
    }

    /**
     * If parms is null, only the root frame is created and no content view is set. The table holds
     * string values: Top, Left, Width and Height are percentages, and Orientation selects
     * landscape.
     */
    public void initialize(Hashtable parms)
    //-------------------------------------
    {
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);

        // Returning true consumes every touch on the root frame, so none is passed on.
        main.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        String value = "";

        if (parms != null)
        {
            value = (String)parms.get("Top");
            if (value != null && value.length() > 0)
                top = Integer.parseInt(value);

            value = (String)parms.get("Left");
            if (value != null && value.length() > 0)
                left = Integer.parseInt(value);

            value = (String)parms.get("Width");
            if (value != null && value.length() > 0)
                width = Integer.parseInt(value);

            value = (String)parms.get("Height");
            if (value != null && value.length() > 0)
                height = Integer.parseInt(value);

            value = (String)parms.get("Orientation");
            if (value.compareToIgnoreCase("Landscape") == 0)
                portrait = false;

            textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");

            Font font = program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
            Font largeFont = program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
            Typeface typeface = font.typeface;
            fontSize = (int)font.size;
            fontLargeSize = (int)largeFont.size;

            Point size = program.getDeviceScreenSize(portrait, false);
            int dispWide = (int)size.x;
            int dispHigh = (int)size.y;
            // The division is done on integers, so the result is already truncated before
            // Math.round. For example, width 80 on a 1080-pixel screen gives 80*1080/100 = 864.
            viewWide = Math.round(width * dispWide / 100);
            viewHigh = Math.round(height * dispHigh / 100);
            viewTop = Math.round(dispHigh * top / 100);
            viewLeft = Math.round(dispWide * left / 100);

            int wide = 0;
            int high = 0;

            // One eighth of the panel height is the layout unit. With viewHigh 400, vSmall is 50.
            // That gives a 75-pixel title with 25-pixel margins, a 100-pixel field with a 25-pixel
            // bottom margin and a 75-pixel button, 325 pixels in all.
            int vSmall = viewHigh / 8;

            // Dividing by 10 first truncates. With viewWide 864, column is 86*7 = 602 and cell is
            // 86*3 = 258.
            column = viewWide / 10 * 7;
            int cell = viewWide / 10 * 3;

            // Text is right-to-left when the default locale is RTL or when the host reports
            // isIsrael.
            if (android.text.TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || program.isIsrael())
                isRtl = true;

            Drawable background = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");

            // The root frame becomes the content view before the panel and its children are added
            // to it.
            setContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            mainPanel = new LinearLayout(program.getContext());
            mainPanel.setOrientation(LinearLayout.VERTICAL);
            mainPanel.setBackground(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWide, viewHigh);
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            main.addView(mainPanel, params);

            // title
            TextView text = new TextView(program.getContext());
            text.setText(program.getLiteral("Send SMS Message"));
            text.setTextColor(textColor);
            text.setGravity(Gravity.CENTER_HORIZONTAL);

            wide = column;
            high = vSmall + (vSmall / 2);
            LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(wide, high);
            pParams.gravity = Gravity.CENTER_HORIZONTAL;
            pParams.setMargins(0, vSmall / 2, 0, vSmall / 2);
            text.setTextSize(fontLargeSize);
            mainPanel.addView(text, pParams);

            messageEditText = new EditText(program.getContext());

            wide = column;
            high = vSmall * 2;
            params = new LinearLayout.LayoutParams(wide, high);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, 0, 0, vSmall / 2);

            if (isRtl)
            {
                messageEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
                messageEditText.setGravity(Gravity.RIGHT | Gravity.TOP);
            }
            else
            {
                messageEditText.setTextDirection(View.TEXT_DIRECTION_LTR);
                messageEditText.setGravity(Gravity.LEFT | Gravity.TOP);
            }

            messageEditText.setTextSize(fontSize);
            messageEditText.setSingleLine(false);
            messageEditText.setTextColor(textColor);
            messageEditText.setPadding(0, 0, 0, 0);

            // When the field loses focus, it is made non-focusable and the keyboard is hidden. It
            // can only take focus again after showScreen re-enables it. When the field gains
            // focus, the keyboard is shown.
            messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        messageEditText.setFocusable(false);
                        messageEditText.setFocusableInTouchMode(false);

                        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                    }
                    else
                    {
                        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(messageEditText, 0);
                    }
                }
            });

            // When the dialog is dismissed, the field is made non-focusable the same way. The
            // keyboard is hidden only if the input method is active for this view.
            messageEditText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View v)
                {}

                @Override
                public void onViewDetachedFromWindow(View v)
                {
                    messageEditText.setFocusable(false);
                    messageEditText.setFocusableInTouchMode(false);

                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(v))
                    {
                        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                    }
                }
            });

            // Every key-down other than Back and Delete is also forwarded to the activity's
            // onKeyDown. Keys from a device named with "Keyboard", and from the virtual keyboard,
            // then go on to be typed into the field. Keys from any other device are consumed, so
            // they reach only the activity.
            messageEditText.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                //-------------------------------------------------------
                {
                    event.toString();

                    int id = event.getDeviceId();
                    InputDevice device = event.getDevice();
                    String name = device.getName();
                    boolean isKeyboard = name != null && name.contains("Keyboard");

                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        // Back and delete keys are left to the default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;
                        else if (keyCode == KeyEvent.KEYCODE_DEL)
                            return false;
                        else
                        {
                            program.getActivity().onKeyDown(keyCode, event);

                            if (isKeyboard)
                                return false; // handle as normal
                            else if (id != KeyCharacterMap.VIRTUAL_KEYBOARD)
                                return true; // consume input from other devices
                            else
                                return false;
                        }
                    }

                    return false;
                }
            });

            // The host returns the EditText to use. The returned view replaces the field and is
            // the one added to the panel. The listeners read the field rather than a captured
            // view, so they act on it.
            messageEditText = program.setEditTextCursor(messageEditText);

            mainPanel.addView(messageEditText, params);

            // save button
            saveButton = new Button(program.getContext());
            // Sends the field's current text to the phone of the customer given in the latest
            // showScreen call. When that call asked for it, the handler also marks the order
            // PreparedSMSSent, then closes the dialog.
            saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String trackingText = messageEditText.getText().toString();
                    program.sendSMSMessage(trackingText, customer.phone);

                    if (updateOrderProcessStatus)
                        program.updateOrderProcessStatus(orderNumber, "PreparedSMSSent");

                    EditSMSScreenGP.this.hide();
                }
            });

            // The button images are sized to the button: cell wide and one and a half layout units
            // high.
            Drawable saveButtonUp = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", cell, vSmall + (vSmall / 2), "");
            Drawable saveButtonDown = program.getPressedStateImage("EDIT_ORDER_ID_ACCEPT_BUTTON_DOWN", saveButtonUp, true);

            // The first matching state set wins. Pressed is checked before focused and enabled, so
            // pressing shows the down image. The empty set matches anything else, so a disabled
            // button also shows the down image.
            StateListDrawable slDraw = new StateListDrawable();
            slDraw.addState(new int[]{android.R.attr.state_pressed}, saveButtonDown);
            slDraw.addState(new int[]{android.R.attr.state_focused}, saveButtonUp);
            slDraw.addState(new int[]{android.R.attr.state_enabled}, saveButtonUp);
            slDraw.addState(new int[]{}, saveButtonDown); // apply these for any other state

            saveButton.setBackgroundDrawable(slDraw);
            saveButton.setFocusable(true);

            wide = cell;
            high = vSmall + (vSmall / 2);
            params = new LinearLayout.LayoutParams(wide, high);
            // The button is right-aligned and inset from the right edge by a third of its own
            // width.
            params.gravity = Gravity.RIGHT;
            params.setMargins(0, 0, cell / 3, 0);
            // The field starts unfocused; the next showScreen call gives it focus.
            messageEditText.clearFocus();
            mainPanel.addView(saveButton, params);
        }
    }

    /**
     * Closes through hide, restoring the host orientation, in place of Dialog's own cancel path.
     */
    public void cancel()
    //-------------------
    {
        this.hide();
    }
}
