/*
 * Shows a dialog that collects up to five configured check details, such as prompts given as hints
 * in edit fields, and hands them back to the core program when a check tender is entered.
 * initialize reads position, size, orientation and field prompts from a settings table and builds
 * the whole view tree once. The dialog's own onCreate then places the window with the sizes that
 * initialize worked out, so initialize must run before the first showScreen. showScreen clears the
 * fields and shows the dialog. Accept joins the non-empty fields into tagged tender data for
 * addCheckInformation, while Cancel reports through tenderAdded(false); both then dismiss.
 */
package Mobile.Android;

import Mobile.POS.R;

import QuasaLix.Font;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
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

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

public class CheckInformationScreenGP extends Dialog implements CheckInformationScreenBase
{
    /**
     * Text size in the font's size units, taken from the CUSTOMER_ADD_EDIT font and applied to
     * every check field.
     */
    int textSize;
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

    TextView	field1Label = null;
    TextView	field2Label = null;
    TextView	field3Label = null;
    TextView	field4Label = null;
    TextView	field5Label = null;

    /**
     * Position and size as percentages of the screen, read from the settings table; the view*
     * fields below hold the same values converted to pixels.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    boolean portrait = true;

    int textColor = Color.BLACK;

    int row = 0;				// height of each row

    int checkFieldHeight = 0;
    /**
     * Extra pixels around the window, used in onCreate when it sizes and places the dialog window.
     */
    int pad = 16;

    Typeface typeface = null;

    /**
     * Prompts taken from CheckField1 to CheckField5, in key order with blank or missing keys
     * skipped, so index i matches checkEditFields[i] and not the key number.
     */
    Vector checkFieldNames = null;
    /**
     * Filled by addCheckField at the same index as the prompt; slots past the number of configured
     * prompts stay null, and both showScreen and processCheck skip them.
     */
    EditText[] checkEditFields = new EditText[5];

    /**
     * Amount and tender code kept from showScreen so processCheck can pass them on unchanged.
     */
    double amount = 0;
    TenderCode checkTenderCode = null;

    // Background drawable shared by the check edit fields
    Drawable editDrawable = null;

    Context context;

    public CheckInformationScreenGP(AccuPOSCore program)
    {
        super(program.getContext());
        // Removes the title bar, which must happen before any content view is set; the transparent
        // decor lets the background image set in initialize give the dialog its look.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = this.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setBackgroundResource(android.R.color.transparent);
        context = program.getContext();

        this.program = program;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs when the dialog is first shown, so the view* values must already be set by
        // initialize. With pad 16 the window is 32 pixels wider and taller than the view, and it
        // is moved 16 up, e.g. viewWide 540 gives width 572; x is not shifted by pad.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop - pad;
        params.width = viewWide - -pad * 2;
        params.height = viewHigh - -pad * 2;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        params.horizontalWeight = 1.0f;
        params.verticalWeight = 1.0f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void showScreen(double amount, TenderCode tenderCode)
    {
        this.amount = amount;
        this.checkTenderCode = tenderCode;

        // Switches the activity to the orientation read in initialize, which also chose which
        // screen size the percentages were applied to.
        if (portrait)
            program.setPortrait();
        else
            program.setLandscape();

        // Set the check fields to empty
        for (int iField = 0; iField < 5; iField += 1)
        {
            if (checkEditFields[iField] != null)
                checkEditFields[iField].setText("");
        }


        // On the first call this also triggers onCreate, which places the window.
        show();
    }

    private void exitScreen(boolean cancel)
    {
        // Only a cancel is reported here; on accept, processCheck has already handed the data to
        // addCheckInformation.
        if (cancel)
            program.tenderAdded(false);

        dismiss();
    }

    @Override
    public void onBackPressed()
    {
        // Back does not close the dialog: it shows it again with the same amount and tender code,
        // which also clears every field.
        showScreen(amount, checkTenderCode);
    }

    @Override
    public void initialize(Hashtable table)
    {
        // These metrics are filled but not read later; the sizes come from getDeviceScreenSize.
        DisplayMetrics metrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        checkFieldLayout = new LinearLayout(program.getContext());
        checkFieldLayout.setOrientation(LinearLayout.VERTICAL);

        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        main = new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        // With a null table no view is built and no content is set, so the dialog would show empty
        // with zero sizes.
        if (table != null)
        {
            String itemTop = (String)table.get("Top");
            if (itemTop != null && itemTop.length() > 0)
                top = Integer.parseInt(itemTop) ;

            String itemLeft = (String)table.get("Left");
            if (itemLeft != null && itemLeft.length() > 0)
                left = Integer.parseInt(itemLeft);

            String itemWidth = (String)table.get("Width");
            if (itemWidth != null && itemWidth.length() > 0)
                width = Integer.parseInt(itemWidth);

            String itemHeight = (String)table.get("Height");
            if (itemHeight != null && itemHeight.length() > 0)
                height = Integer.parseInt(itemHeight);

            String orientation = ((String) table.get("Orientation"));
            // Any value other than Landscape, in any case, keeps the default portrait.
            if (orientation != null && (orientation.compareToIgnoreCase("Landscape") == 0))
                portrait = false;

            // Get Field Names
            checkFieldNames = new Vector();

            String checkField1 = (String)table.get("CheckField1");
            if (checkField1 != null && checkField1.length() > 0)
                checkFieldNames.add(checkField1);

            String checkField2 = (String)table.get("CheckField2");
            if (checkField2 != null && checkField2.length() > 0)
                checkFieldNames.add(checkField2);

            String checkField3 = (String)table.get("CheckField3");
            if (checkField3 != null && checkField3.length() > 0)
                checkFieldNames.add(checkField3);

            String checkField4 = (String)table.get("CheckField4");
            if (checkField4 != null && checkField4.length() > 0)
                checkFieldNames.add(checkField4);

            String checkField5 = (String)table.get("CheckField5");
            if (checkField5 != null && checkField5.length() > 0)
                checkFieldNames.add(checkField5);

            // Screen size for the chosen orientation, so percentages keep their meaning when
            // showScreen rotates the activity.
            Point point = program.getDeviceScreenSize(portrait, true);
            screenWidth = point.x;
            screenHeight = point.y;

            // The product is divided with integer division before Math.round sees it, so the
            // result truncates: a screen 1081 wide at 50 percent gives 540.
            viewWide = Math.round(screenWidth * width/  100);
            viewHigh = Math.round(screenHeight * height/  100);
            viewLeft = Math.round(screenWidth * left/  100);
            viewTop = Math.round(screenHeight * top/  100);

            // Empty background drawable for the dialog
            Drawable mainDrawable = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh,  "");
            main.setBackgroundDrawable(mainDrawable);

            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            checkFieldLayout.setBackgroundColor(Color.TRANSPARENT);

            // Set field text size to Edit's field
            Font tbFont = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");
            textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
            textSize = (int)tbFont.size;
            typeface    = tbFont.typeface;

            // The view is split into ten rows: two for the title, five for the fields and three
            // for the buttons. With viewHigh 800 a row is 80, a field 64 high, and each button
            // 120.
            row =  viewHigh / 10;
            checkFieldHeight = row - row / 5;

            // Button images for CheckInfo
            editDrawable = program.getGraphicImage("CHECK_INFORMATION_FIELD",
                    viewWide / 2,
                    checkFieldHeight,
                    "");

            // Pressed images are derived from the normal image, so both share the viewWide / 4 by
            // row / 2 * 3 size used for the button layout params.
            Drawable acceptButton = program.getGraphicImage("CHECK_INFORMATION_ACCEPT_BUTTON",
                    viewWide / 4,
                    row / 2 * 3,
                    "");

            Drawable acceptPressedButton = program.getPressedStateImage("CHECK_INFORMATION_ACCEPT_BUTTON_DOWN",
                    acceptButton, true);

            Drawable cancelButton = program.getGraphicImage("CHECK_INFORMATION_CANCEL_BUTTON",
                    viewWide / 4,
                    row / 2 * 3,
                    "X");

            Drawable cancelPressedButton = program.getPressedStateImage("CHECK_INFORMATION_CANCEL_BUTTON_DOWN",
                    cancelButton, true);

            //
            // Create Title TextView for Dialog
            //
            Font titleFont = program.getFont("NORMAL", "CASH_TENDER_TITLE");
            int titleSize = (int)titleFont.size;

            Typeface titleTypeface = titleFont.typeface;

            // Initialize main (layout)
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWide,  viewHigh);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            main.setGravity(Gravity.CENTER_VERTICAL);
            // The content view is set here rather than in onCreate, which is another reason
            // initialize must run first.
            this.setContentView(main, layoutParams);
            this.setTitle(program.getLiteral("Process Check"));

            // Process Check Info Layout
            checkFieldLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            LinearLayout.LayoutParams fieldLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            fieldLayoutParams.setMargins(0,  row / 10,  0,  row / 10);
            // 49 is Gravity.TOP (48) combined with Gravity.CENTER_HORIZONTAL (1).
            fieldLayoutParams.gravity = 49;

            if (checkFieldNames != null && checkFieldNames.size() > 0) {
                int checkCount = checkFieldNames.size();
                LinearLayout checkInfoField = null;

                // One row per configured prompt; fieldCnt is also the slot in checkEditFields,
                // keeping the edits aligned with checkFieldNames for processCheck.
                for (int fieldCnt = 0;  fieldCnt < checkCount;  fieldCnt += 1) {
                    checkInfoField = addCheckField((String)checkFieldNames.get(fieldCnt), fieldCnt);
                    this.checkFieldLayout.addView(checkInfoField, fieldLayoutParams);
                }
            }

            // Cancel Button in layout
            LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(viewWide / 4,  row / 2 * 3);
            // Each button takes a quarter of the width plus an eighth on each side, so the two
            // buttons together fill the full width.
            cancelLayout.setMargins(viewWide / 8, 0, viewWide / 8, 0);
            cancelLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

            // Cancel Button closes the screen
            this.cancelButton = new Button(program.getContext());
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitScreen(true);
                }
            });

            this.cancelButton.setLayoutParams(cancelLayout);

            // A StateListDrawable uses the first entry whose states match, so the pressed image
            // wins while pressed and the empty entry is the fallback.
            StateListDrawable stateListDrawable  = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, cancelPressedButton);
            stateListDrawable.addState(new int[] {android.R.attr.state_focused}, cancelButton);
            stateListDrawable.addState(new int[] {}, cancelButton);

            this.cancelButton.setBackgroundDrawable(stateListDrawable);

            this.cancelButton.requestFocus();
            this.cancelButton.setPadding(0,  0,  0,  0);

            this.buttonLayout.addView(this.cancelButton);

            // Create Process Button
            LinearLayout.LayoutParams processLayout = new LinearLayout.LayoutParams(viewWide / 4,  row / 2 * 3);
            processLayout.setMargins(viewWide / 8, 0, viewWide / 8, 0);
            processLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            this.processButton = new Button(program.getContext());
            this.processButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processCheck();
                }
            });

            processButton.setLayoutParams(processLayout);

            stateListDrawable  = new StateListDrawable();
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, acceptPressedButton);
            stateListDrawable.addState(new int[] {android.R.attr.state_focused}, acceptButton);
            stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, acceptButton);
            // The button is enabled, so the state_enabled entry above matches before this one in
            // normal use.
            stateListDrawable.addState(new int[] { -android.R.attr.state_checkable}, acceptPressedButton);
            stateListDrawable.addState(new int[] {}, acceptButton);

            processButton.setBackgroundDrawable(stateListDrawable);

            // Asked after the cancel button's request, so this is the last focus request made for
            // the buttons.
            this.processButton.requestFocus();
            this.processButton.setPadding(0,  0,  0,  0);
            this.processButton.setEnabled(true);

            this.buttonLayout.addView(this.processButton);

            // ----------------------------------------------------------
            // Add the Components to the Main (layout)
            //
            // Add the Title at the top
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(viewWide, row * 2);
            titleLayout.setMargins(0, 0, 0, 0);
            titleLayout.gravity = Gravity.CENTER_HORIZONTAL;

            TextView titleView = new TextView(program.getContext());
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextSize(titleSize);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(titleTypeface);
            titleView.setPadding(0,0,0,0);
            titleView.setText(program.getLiteral("Process Check"));

            titleView.setTextColor(Color.BLACK);
            this.main.addView(titleView, titleLayout);


            // Add the check fields
            LinearLayout.LayoutParams checkFieldLayoutParam =
                    new LinearLayout.LayoutParams(viewWide,  row * 5);

            checkFieldLayoutParam.setMargins(0,  0,  0,  0);
            checkFieldLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            this.main.addView(checkFieldLayout, checkFieldLayoutParam);


            // Add the buttons at the bottom
            LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(viewWide,  row * 3);
            buttonLayoutParam.setMargins(0,  0,  0,  0);

            buttonLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;

            this.main.addView(this.buttonLayout, buttonLayoutParam);
        }
    }

    /**
     * Builds one horizontal row holding a single edit field half the view wide, with the prompt as
     * a grey hint, and stores the edit in checkEditFields[fieldCount]. fieldCount must be below 5,
     * which initialize keeps since at most five prompts exist. It uses viewWide, checkFieldHeight,
     * textSize, typeface, textColor and editDrawable, so those must already be set.
     */
    public LinearLayout addCheckField(String fieldPrompt, int fieldCount)
    {
        // Create the Edit view inside its row layout
        LinearLayout checkInfoField = new LinearLayout(program.getContext());
        checkInfoField.setOrientation(LinearLayout.HORIZONTAL);

        final EditText checkField = new EditText(program.getContext());

        LinearLayout.LayoutParams fieldLayout = new LinearLayout.LayoutParams(viewWide / 2,  checkFieldHeight);
        fieldLayout.gravity = Gravity.CENTER;

        checkField.setLayoutParams(fieldLayout);

        checkField.setTextSize(textSize);
        checkField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        checkField.setTypeface(typeface);

        checkField.setInputType(InputType.TYPE_CLASS_TEXT);
        checkField.setSelectAllOnFocus(true);

        checkField.setTextColor(textColor);

        checkField.setHint(fieldPrompt);
        checkField.setHintTextColor(Color.GRAY);

        // Left padding of one eighth of the field height, e.g. 8 pixels for a 64 pixel field.
        checkField.setPadding(checkFieldHeight / 8,  0,  0, 0);

        // Keeps the keyboard hidden when the window opens; the listeners below show it only once a
        // field gets focus or is tapped. Calling it once per field has the same effect each time.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        checkField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View v, boolean hasFocus)
            {
                InputMethodManager imm = (InputMethodManager)program
                        .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {

                    // SHOW_FORCED opens the keyboard even though the window's soft input mode
                    // keeps it hidden.
                    imm.showSoftInput(checkField, InputMethodManager.SHOW_FORCED);

                    if ( checkField.getText().toString().length() > 0)
                        checkField.selectAll();		// select any current text
                } else {
                    imm.hideSoftInputFromWindow(checkField.getWindowToken(), 0);
                }
            }
        });

        checkField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event)
            {
                // The listener returns true for every event, so the field's own touch handling
                // never runs and focus, keyboard and selection are handled only here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getX is relative to the field while getRight is in parent coordinates, so
                    // the field's left is added to compare in the same space.
                    int index = v.getLeft();
                    // if the touch occurs in the right edge of the field, clear it
                    if (event.getX() + index >= (v.getRight() - viewWide / 2 / 10)) {
                        checkField.setText("");
                        checkField.playSoundEffect(SoundEffectConstants.CLICK);

                    } else
                    {
                        checkField.requestFocus();

                        InputMethodManager imm = (InputMethodManager)program
                                .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(checkField, InputMethodManager.SHOW_FORCED);

                        // if text, highlight it
                        if ( checkField.getText().toString().length() > 0)
                            checkField.selectAll();		// select any current text
                    }
                }

                return true;
            }
        });


        try {
            // From Android Q setTextCursorDrawable sets the black cursor directly; older versions
            // write the resource into a private TextView field by reflection. Any exception is
            // swallowed, leaving the default cursor.
            int currentVersion = Build.VERSION.SDK_INT;

            if (currentVersion >= Build.VERSION_CODES.Q)
                checkField.setTextCursorDrawable(program.getAppCompatActivity()
                        .getResources().getDrawable(R.drawable.blackcursor));
            else
            {
                Field f = TextView.class.getDeclaredField("mDrawableForCursor");
                f.setAccessible(true);
                f.set(checkField, R.drawable.blackcursor);
            }

        } catch (Exception ignored) {
        }

        // Set drawable for edits here
        checkField.setBackgroundDrawable(editDrawable);
        checkField.setFocusable(true);

        checkInfoField.addView(checkField);
        checkEditFields[fieldCount] = checkField;

        return checkInfoField;
    }

    /**
     * Builds one block per non-empty field, trimmed, numbered by slot from 1 and holding FieldName
     * and FieldData with CRLF line ends. An empty field is skipped without renumbering, so filled
     * fields 1 and 3 yield TenderField1 and TenderField3. If every field is empty the data is an
     * empty string, and it is still passed on.
     */
    private void processCheck()
    {
        StringBuilder tenderData = new StringBuilder();

        // Create the Tender data
        for (int iCnt = 0; iCnt < 5; iCnt += 1)
        {
            if ( checkEditFields[iCnt] == null || checkEditFields[iCnt].getText().toString().trim().isEmpty())
                continue;

            tenderData.append("<TenderField" + (iCnt + 1) + ">\r\n");
            tenderData.append("  <FieldName>");
            // Safe to index by iCnt because a non-null edit at slot i exists only when
            // checkFieldNames has an entry i.
            tenderData.append(checkFieldNames.get(iCnt));
            tenderData.append("</FieldName>\r\n  <FieldData>");
            tenderData.append(checkEditFields[iCnt].getText().toString().trim());
            tenderData.append("</FieldData>\r\n");
            tenderData.append("</TenderField" + (iCnt + 1) + ">\r\n");
        }

        program.addCheckInformation(amount, tenderData.toString(),  checkTenderCode);
        // false skips tenderAdded, since addCheckInformation has already received the result.
        exitScreen(false);
    }

}
