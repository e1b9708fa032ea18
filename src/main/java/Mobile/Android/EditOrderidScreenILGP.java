/*
 * A modal dialog that asks for an order identifier, prefills it from an Order, and on accept posts
 * the typed text with the print and save flags to the core's message handler as message 33.
 * initialize(settings) must run first: it reads percentage-based geometry, builds the label, field
 * and button, and computes the view sizes that onCreate later uses to place the window. The
 * getOrderIdentifier overloads store the order and flags and call showScreen, which sets
 * orientation, prefills the field, schedules focus and the soft keyboard, and shows the dialog.
 * Every close path (accept, back, cancel) goes through hide, which clears focus, restores
 * orientation and dismisses.
 */
package Mobile.Android;

import QuasaLix.Order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Top, left, width and height hold percentages of the device screen read from settings; the view
 * fields hold the pixel values derived from them in initialize.
 */
public class EditOrderidScreenILGP extends Dialog implements POSSaveScreen {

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
    int column = 0;
    Order order = null;
    EditText orderId = null;
    Button saveButton = null;
    boolean saveOrder = true;

    /**
     * Removes the title bar, blocks the default cancel behaviour and makes the decor transparent
     * so only the panel's background image shows.
     */
    public EditOrderidScreenILGP(AccuPOSCore registerasserver) {
        super(registerasserver.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        program = registerasserver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, after initialize has computed the view values, and
        // sizes the window to the panel plus pad on each side; for example a viewWide of 540 gives
        // a window 572 wide. Top-left gravity makes x and y offsets from the screen's top-left
        // corner.
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.x = viewLeft;   //x position
        wmlp.y = viewTop;   //y position
        wmlp.width = viewWide + pad * 2;
        wmlp.height = viewHigh + pad * 2;
        wmlp.gravity = Gravity.TOP|Gravity.LEFT;
        wmlp.horizontalMargin = 0;
        wmlp.verticalMargin = 0;
        wmlp.horizontalWeight = 1;
        wmlp.verticalWeight = 1;
        getWindow().setAttributes(wmlp);
    }
    @Override
    public void onAttachedToWindow () {
        super.onAttachedToWindow();
        // Puts the caret in the field with its whole text selected, so typing replaces a prefilled
        // identifier.
        if(orderId != null) {
            orderId.requestFocus();
            orderId.selectAll();
        }
    }

    public void showScreen() {
        if( portrait )
            program.setPortrait();
        else
            program.setLandscape();
        // A non-null orderId string takes precedence; otherwise a positive orderNumber is shown,
        // e.g. 42 becomes "42". A zero or negative number leaves whatever text the field already
        // had. This needs the field built by initialize.
        if(order != null) {
            if (order.orderId == null) {
                if (order.orderNumber > 0)
                    orderId.setText("" + order.orderNumber);
            } else
                orderId.setText(order.orderId);
        }

        if(orderId != null) {
            // The focus and detach listeners leave the field unfocusable, so focusability is
            // restored here first; the 500 ms delay lets the dialog window attach before the
            // keyboard is requested.
            orderId.postDelayed(new Runnable() {
                public void run() {
                    orderId.setFocusable(true);
                    orderId.setFocusableInTouchMode(true);
                    orderId.requestFocus();
                    orderId.selectAll();
                    InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);
               }
            }, 500);
        }

        show();
    }
    /**
     * Closes through hide even though the dialog is not cancelable, so back still restores
     * orientation and clears the busy state.
     */
    @Override
    public void onBackPressed() {
        hide();
    }
    public void hide()
    {
        //Hide the keyboard input view
        orderId.clearFocus();
        program.reorient();
        program.killBusy();
        dismiss();
    }
    public void updateCounts() {
    }

    public void initialize(Hashtable settings)
    {
        // Consuming every touch on the root frame keeps taps on empty panel areas from doing
        // anything.
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        main.setOnTouchListener(new View.OnTouchListener () {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if(settings != null) {
            String topS = (String) settings.get("Top");
            if (topS != null && topS.length() > 0)
                top = Integer.parseInt(topS);
            String leftS = (String) settings.get("Left");
            if (leftS != null && leftS.length() > 0)
                left = Integer.parseInt(leftS);
            String widthS = (String) settings.get("Width");
            if (widthS != null && widthS.length() > 0)
                width = Integer.parseInt(widthS);
            String heightS = (String) settings.get("Height");
            if (heightS != null && heightS.length() > 0)
                height = Integer.parseInt(heightS);
            String orientation = (String) settings.get("Orientation");
            // Any value other than Landscape, compared ignoring case, keeps the portrait default.
            if (orientation.compareToIgnoreCase("Landscape") == 0) {
                portrait = false;
            }
            textColor = program.getTextColor("EDIT_ORDER_ID_SCREEN");
            //Get the font and screen specifications
            QuasaLix.Font buttonfont = program.getFont("NORMAL", "EDIT_ORDER_ID_TEXT");
            QuasaLix.Font fontlarge = program.getFont("NORMAL", "EDIT_ORDER_ID_HEADING");
            //Convert the font size
            Typeface typeface = buttonfont.typeface;
            fontSize = (int) buttonfont.size;
            fontLargeSize = (int) fontlarge.size;

            String alwaysGetId = (String) settings.get("AlwaysGetId");
            // The flag is set on the core only for the text True, compared ignoring case; any
            // other value or an absent key changes nothing.
            if( alwaysGetId != null && alwaysGetId.equalsIgnoreCase("True"))
                program.setAlwaysGetId();
            //Calculate the screen size
            Point screensize = program.getDeviceScreenSize(portrait, false/*landscapeKeyboard*/);
            int screenWide = screensize.x;
            int screenHigh = screensize.y;
            // Integer division truncates before rounding, e.g. a screen width of 1080 at 33
            // percent gives 356, not 356.4.
            viewWide = Math.round((screenWide * width) / 100);
            viewHigh = Math.round((screenHigh * height) / 100);
            viewTop = Math.round((screenHigh * top) / 100);
            viewLeft = Math.round((screenWide * left) / 100);
            // All vertical sizes derive from margin: with viewHigh 480, margin is 60, the field
            // 80, the label 90 and the button 120 high. Widths derive from tenths of viewWide:
            // with 540, column is 270 and buttonColumn 162.
            int margin = viewHigh/8;
            column = viewWide/10*5;
            int buttonColumn = viewWide/10*3;
            //Get the images
            Drawable backgroundImage = program.getGraphicImage("EDIT_ORDER_ID_SCREEN_BG", viewWide, viewHigh, "");
            int fieldheight = margin/3*4;
            Drawable editfieldRTLImage = program.getGraphicImage("EDIT_ORDER_ID_FIELD_RTL", column, fieldheight, "");
            //Create the view
            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(main,frame);
            //create the edit panel
            mainPanel = new LinearLayout(program.getContext());
            mainPanel.setOrientation(LinearLayout.VERTICAL);
            mainPanel.setBackground(backgroundImage);
            LinearLayout.LayoutParams panelframe = new LinearLayout.LayoutParams(viewWide, viewHigh);
            panelframe.setMargins(0, 0, 0, 0);
            panelframe.gravity = Gravity.TOP|Gravity.LEFT;
            main.addView(mainPanel,panelframe);
            //Create the order I.D. text label
            TextView label = new TextView(program.getContext());
            label.setText(program.getLiteral("Order ID"));
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            // The label's height plus its top and bottom margins total three margins, e.g. 180 px
            // when margin is 60.
            LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(column, margin + margin/2);
            labelparams.gravity = Gravity.CENTER_HORIZONTAL;
            labelparams.setMargins(0, margin, 0, margin/2);
            label.setTextSize(fontLargeSize);
            mainPanel.addView(label, labelparams);
            //Create the edit field
            orderId = new EditText(program.getContext());
            LinearLayout.LayoutParams fieldparams = new LinearLayout.LayoutParams(column, fieldheight);
            fieldparams.gravity = Gravity.CENTER_HORIZONTAL;
            fieldparams.setMargins(0, 0, 0, margin);
            orderId.setTextSize(fontSize);
            orderId.setTextColor(textColor);
            // The text is right-aligned, and the right padding of a fifth of buttonColumn keeps it
            // off the field image's right edge.
            orderId.setGravity(Gravity.RIGHT);
            orderId.setBackground(editfieldRTLImage);
            orderId.setPadding(0,0,buttonColumn/5,0);

            orderId.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus loss the field is made unfocusable so it cannot silently regain
                    // focus; showScreen and the touch listener turn focusability back on.
                    if(!hasFocus){
                        orderId.setFocusable(false);
                        orderId.setFocusableInTouchMode(false);
                        // Hide the keyboard
                        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
                    }
                    else {
                        // Show the keyboard
                        InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(orderId, 0);
                    }
                }
            });
            orderId.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Field has been detached from the window, it is no longer accessible
                    // Clear focus flags so that if it is reattached to the window, for instance
                    // because the rotation of the screen changed, input focus won't be given to it
                    // and focus will be sent to whoever was before it.
                    orderId.setFocusable(false);
                    orderId.setFocusableInTouchMode(false);
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is still serving this
                    // view.
                    if ( imm.isActive(v) ) {
                        imm.hideSoftInputFromWindow(orderId.getWindowToken(), 0);
                    }

                }
            });
            orderId.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        {
                            // The condition reduces to event.getX() <= column / 10, so a tap in
                            // the field's leftmost tenth clears it; with column 270 that is the
                            // first 27 px. Any other tap shows the keyboard and focuses the field.
                            int left = v.getLeft();
                            int singleButtonWide = column / 10 ;
                            if (event.getX() + v.getLeft() <= left + singleButtonWide) {
                                orderId.setText("");
                            } else {
                                // Show the keyboard
                                InputMethodManager imm = (InputMethodManager) program.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(orderId, InputMethodManager.SHOW_IMPLICIT);
                                orderId.setFocusable(true);
                                orderId.setFocusableInTouchMode(true);
                                orderId.requestFocusFromTouch();
                            }
                        }
                    }
                    // Returning true consumes every touch, so the EditText's own handling such as
                    // caret placement by tap never runs.
                    return true;
                }
            });
            orderId.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String ke = event.toString();
                    int deviceId = event.getDeviceId();
                    String name = event.getDevice().getName();
                    boolean haskeyBoard = name != null ? name.contains("Keyboard") : false;
                    // Back and delete on key down return false so the EditText handles them
                    // normally. Other key downs are first forwarded to the activity's onKeyDown.
                    // They are then left to the field when the device name contains Keyboard.
                    // Otherwise they are consumed unless the device id is -1, the virtual keyboard
                    // id, which also falls through to the field.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            return false;
                        }
                        program.getActivity().onKeyDown(keyCode, event);
                        if (haskeyBoard)
                            return false;
                        if (deviceId != -1)
                            return true;
                    }

                    return false;
                }

            });
            // The listeners read the orderId field when they run, so they act on whatever object
            // this call returns, and that object is the one added to the panel.
            orderId = program.setEditTextCursor(orderId);
            mainPanel.addView(orderId, fieldparams);
            //Create the button row
            saveButton = new Button(program.getContext());
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View c) {
                    // The receiver of message 33 must read the vector as id, print, saveOrder in
                    // that order. Without an order nothing is sent, but the dialog still closes.
                    if (order != null) {
                        String id = orderId.getText().toString();
                        Vector messageData = new Vector();
                        messageData.add(id);
                        messageData.add(print);
                        messageData.add(saveOrder);
                        Handler messageHandler = program.getMessageHandler();
                        Message message = messageHandler.obtainMessage(33, messageData);
                        program.getMessageHandler().sendMessage(message);
                    }
                    hide();
                }
            });
            Drawable button = program.getGraphicImage("EDIT_ORDER_ID_ACCEPT_BUTTON", buttonColumn, margin * 2, "");
            Drawable button1 = program.getPressedStateImage("EDIT_ORDER_ID_ACCEPT_BUTTON_DOWN", button, true);
            // A state list uses the first entry that matches, so pressed must come before focused
            // and enabled. The empty state set matches anything left, such as a disabled button,
            // and shows the pressed image.
            StateListDrawable states = new StateListDrawable();
            //Make the button images under the states
            //Set the button images
            states.addState(new int[]{android.R.attr.state_pressed}, button1);
            states.addState(new int[]{android.R.attr.state_focused}, button);
            states.addState(new int[]{android.R.attr.state_enabled}, button);
            states.addState(new int[]{}, button1);
            saveButton.setBackgroundDrawable(states);
            saveButton.setFocusable(true);
            LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(buttonColumn, margin * 2);
            // The button is right-aligned with a right margin of a third of its width, e.g. 54 px
            // for a 162 px button.
            buttonparams.gravity = Gravity.RIGHT;
            buttonparams.setMargins(0, 0, buttonColumn/3, margin);
            orderId.clearFocus();
            mainPanel.addView(saveButton, buttonparams);
        }
    }

    /**
     * Overrides Dialog.cancel so a cancel takes the same path as hide instead of the default
     * cancel handling.
     */
    public void cancel() {
        hide();
    }

    /**
     * The shorter overloads fill in saveOrder true and print false.
     */
    @Override
    public void getOrderIdentifier(Order order) {
        getOrderIdentifier(order, true);
    }

    @Override
    public void getOrderIdentifier(Order order, boolean saveOrder) {
        getOrderIdentifier(order, saveOrder, false);
    }

    @Override
    public void getOrderIdentifier(Order order, boolean saveOrder, boolean print)
    {
        // These fields are read later by the save button's click handler, so they must be set
        // before showScreen makes the button reachable.
        this.order = order;
        this.saveOrder = saveOrder;
        this.print = print;
        showScreen();
    }
    private String getOrderId()
    {
        // Returns the field's current text unchanged, with no trimming, so an empty field gives an
        // empty string.
        String id = orderId.getText().toString();
        return id;
    }
    @Override
    public void setServerOrders(ArrayList orders ) {

    }

    @Override
    public void menuAction( String action )
    {
    }

}
