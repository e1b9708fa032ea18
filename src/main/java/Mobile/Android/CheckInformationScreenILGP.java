/*
 * Collects check details for a tender in a dialog: the check date from three drop-downs, plus
 * check, account, bank and branch numbers typed into numeric fields. The caller must call
 * initialize before the first showScreen. initialize sizes every view from percentage settings,
 * builds the widgets and wires their listeners. onCreate then places the window at the computed
 * offsets. Accept runs processCheck, which requires the four number fields to be non-empty and
 * passes a tagged text block with the amount and tender code to the program. Cancel reports that
 * no tender was added, and the back key resets and re-shows the form.
 */
package Mobile.Android;

import Mobile.Android.controls.DropDownGP;

import QuasaLix.Font;
import QuasaLix.TenderCode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * Lifecycle order matters: initialize computes the geometry that onCreate reads, and Dialog runs
 * onCreate on the first show(). If showScreen runs before initialize, the window gets zero offsets
 * and a width and height of only 2 * pad (32 pixels).
 */
public class CheckInformationScreenILGP extends Dialog implements CheckInformationScreenBase
{
    /**
     * Host that supplies the context, fonts, images, localized literals, screen size and message
     * dialogs, and that receives the result of processCheck or the cancel notice from exitScreen.
     */
    AccuPOSCore program = null;
    
    /**
     * Point size taken from the field font in initialize, truncated to an int; it is applied to
     * every label, edit field and drop-down.
     */
    int textSize;

    /**
     * Vertical column holding the five field rows (date, check, account, bank, branch); it is also
     * passed into each DropDownGP constructor.
     */
    LinearLayout checkFieldLayout = null;
    LinearLayout buttonLayout = null;
    /**
     * Root content view: the title, checkFieldLayout and buttonLayout are stacked in it from top
     * to bottom, over the dialog background image.
     */
    LinearLayout main = null;
    
    Button cancelButton = null;
    Button processButton = null;
    
    TextView checkDayTextView = null;
    DropDownGP checkDayDropDown = null;

    TextView checkMonthTextView = null;
    DropDownGP checkMonthDropDown = null;

    TextView checkYearTextView = null;
    DropDownGP checkYearDropDown = null;
    
    TextView checkNumberTextView = null;
    EditText checkNumberEditText = null;

    TextView bankNumberTextView = null;
    EditText bankNumberEditText = null;

    TextView branchNumberTextView = null;
    EditText branchNumberEditText = null;

    TextView accountNumberTextView = null;
    EditText accountNumberEditText = null;

    /**
     * Last edit field that gained focus; it is set by the four focus listeners in initialize.
     */
    EditText activeEditText = null;
    
    /**
     * These four hold percentages of the screen size read from the details table, not pixels; they
     * stay 0 when a key is absent or empty.
     */
    int top = 0;
    int left = 0;
    int width = 0;
    int height = 0;
    /**
     * Pixel sizes and offsets derived in initialize from the percentages above and the screen
     * size; onCreate and every layout calculation read them.
     */
    int viewWide = 0;
    int viewHigh = 0;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * Usable screen size reported by the program for the chosen orientation; it is the base for
     * the percentage conversions.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    
    /**
     * Stays true unless the details table carries an Orientation of "Landscape" (any case);
     * showScreen uses it to switch the program's orientation.
     */
    boolean portrait = true;
    
    int textColor = Color.BLACK;
    int row = 0;
    int column = 0;
    /**
     * Height of each edit field and drop-down, 80% of a row; see initialize for a worked value.
     */
    int checkFieldHeight = 0;
    /**
     * Extra pixels the window gets on each side of the content area, added to width and height in
     * onCreate and to the column calculation.
     */
    int pad = 16;
    
    Typeface typeface = null;
    
    /**
     * Sale amount and tender code captured by showScreen; processCheck passes them to the program,
     * and onBackPressed reuses them when it re-shows the form.
     */
    double amount = 0.00;
    TenderCode checkTenderCode = null;
    
    /**
     * A single drawable object is set as the background of all four number fields; it is sized to
     * half the view width and one field height.
     */
    Drawable editDrawable = null;

    Context context;
    
    /**
     * Binds the dialog to the program's context, but builds no widgets; initialize does that.
     */
    public CheckInformationScreenILGP(AccuPOSCore program)   
    {
        super(program.getContext());

        // The title bar must be removed before content is set. The transparent decor background
        // lets only main's background image show around the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
      
        context = program.getContext();  
        this.program = program;
     }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Runs on the first show(), so viewLeft, viewTop, viewWide and viewHigh must already hold
        // initialize's results.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        
        // The y offset moves the window up by pad while the height grows by 2 * pad, so the
        // content area keeps its computed top edge with padding above and below.
        params.x = viewLeft;
        params.y = viewTop - pad;
        // Example: viewWide 600 and viewHigh 800 give a window of 632 by 832 pixels.
        params.width = viewWide + (pad * 2);
        params.height = viewHigh + (pad * 2);
        // With TOP | LEFT gravity, x and y are measured from the screen's top-left corner. The
        // zero margins keep the offsets exact.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.horizontalMargin = (float) 0.0;
        params.verticalMargin = (float) 0.0;
        params.horizontalWeight = (float) 1.0;
        params.verticalWeight = (float) 1.0;
        
        getWindow().setAttributes(params);
    }

    /**
     * Resets the form for a new check and displays it. The amount and tender code are kept for
     * processCheck. The date drop-downs jump to today, and the four number fields are emptied.
     * Each widget is null-checked, so a call made before initialize only stores values and shows
     * an empty dialog.
     */
    public void showScreen(double amount, TenderCode checkTenderCode)
    {
        this.amount = amount;
        this.checkTenderCode = checkTenderCode;
        
        // Switches the whole program to the orientation named in the details, so that the computed
        // geometry matches the screen.
        if (portrait)
        {
            program.setPortrait();
        }
        else
        {
            program.setLandscape();
        }

        // Clear the field values
        Date currentDate = new Date();

        // Update the Day
        if (checkDayDropDown != null)
        {
            // getDate() is the day of the month without padding, so 7 becomes "07" here to match
            // the two-digit entries in the day list.
            String tempData = "" + currentDate.getDate();
            
            if (tempData.length() == 1)
            {
                tempData = "0" + tempData;
            }
            
            checkDayDropDown.setItemSelected(tempData);
        }

        // Update the Month
        if (checkMonthDropDown != null)
        {
            // getMonth() is zero-based, so 1 is added; for example, 2 becomes "3" and then "03",
            // which is the third month entry.
            String tempData = "" + (currentDate.getMonth() + 1);
            
            if (tempData.length() == 1)
            {
                tempData = "0" + tempData;
            }
            
            checkMonthDropDown.setItemSelected(tempData);
        }
        
        // Update the Year
        if (checkYearDropDown != null)
        {
            // getYear() counts years from 1900, so subtracting 100 gives the year within the
            // 2000s. It is left unpadded, which matches how the year list is built in initialize.
            String tempData = "" + (currentDate.getYear() - 100);
            
            checkYearDropDown.setItemSelected(tempData);
        }
        
        // Setting empty text runs the auto-advance watchers with a length of 0, so no focus jump
        // is triggered.
        if (checkNumberEditText != null)
        {
            checkNumberEditText.setText("");
        }

        if (accountNumberEditText != null)
        {
            accountNumberEditText.setText("");
        }

        if (bankNumberEditText != null)
        {
            bankNumberEditText.setText("");
        }

        if (branchNumberEditText != null)
        {
            branchNumberEditText.setText("");
        }

        if (checkNumberEditText != null)
        {
            // Focus is requested before show(), so the check number field is the starting field;
            // its focus listener selects the text and forces the soft keyboard.
            checkNumberEditText.requestFocus();
        }

        // Display the dialog box
        show();
    }

    /**
     * Closes the form. Only a cancel tells the program that no tender was added; after an accept,
     * processCheck has already handed the data over.
     */
    private void exitScreen(boolean aborted)
    {
        if (aborted)
        {
            program.tenderAdded(false);
        }
        
        dismiss();
    }

    
    /**
     * Back does not call the superclass, so it never dismisses the dialog. Instead it re-runs
     * showScreen, which discards any entries and restores today's date.
     */
    @Override
    public void onBackPressed()
    {
        showScreen(amount, checkTenderCode);
    }  
    
    /**
     * Builds the whole form from the optional settings table (Top, Left, Width, Height as screen
     * percentages, plus Orientation). The three container layouts are always created. The
     * geometry, fonts, widgets and listeners are set only when details is non-null; otherwise
     * every widget field stays null.
     */
    public void initialize(Hashtable details)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        program.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        checkFieldLayout = new LinearLayout(program.getContext());
        checkFieldLayout.setOrientation(LinearLayout.VERTICAL);

        buttonLayout = new LinearLayout(program.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        main = new LinearLayout(program.getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        if (details != null)
        {
            String tempTop = (String)details.get("Top");
            
            // Parse the top setting if there is one
            if (tempTop != null && tempTop.length() > 0)
            {
                // Integer.parseInt throws NumberFormatException for a non-numeric value; only null
                // or empty strings are skipped.
                top = Integer.parseInt(tempTop);
            }
            
            String tempLeft = (String)details.get("Left");
            
            // Parse the left setting if there is one
            if (tempLeft != null && tempLeft.length() > 0)
            {
                left = Integer.parseInt(tempLeft);
            }
            
            String tempWidth = (String)details.get("Width");
            
            // Parse the width setting if there is one
            if (tempWidth != null && tempWidth.length() > 0)
            {
                width = Integer.parseInt(tempWidth);
            }
            
            String tempHeight = (String)details.get("Height");
            
            // Parse the height setting if there is one
            if (tempHeight != null && tempHeight.length() > 0)
            {
                height = Integer.parseInt(tempHeight);
            }
            
            String orientation = (String)details.get("Orientation");
            
            // Get the orientation if it is present
            if (orientation != null)
            {
              // Only an exact case-insensitive match on "Landscape" changes portrait; the value is
              // never set back to true here.
              if (orientation.compareToIgnoreCase("Landscape") == 0)
              {
                  portrait = false;
              }
            }

            // The screen size depends on portrait, so the orientation must be parsed before this
            // call.
            Point screenSize = program.getDeviceScreenSize(portrait, true);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;

            // The product is divided as ints before Math.round sees it, so the result is
            // truncated. For example, a 1080-pixel width at 55% gives 59400 / 100 = 594.
            viewWide = Math.round((screenWidth * width) / 100);
            viewHigh = Math.round((screenHeight * height) / 100);
            viewLeft = Math.round((screenWidth * left) / 100);
            viewTop = Math.round((screenHeight * top) / 100);

            // The background image is requested at exactly the content size, viewWide by viewHigh.
            Drawable drawable = program.getGraphicImage("NUMBERPAD_DIALOG_BG", viewWide, viewHigh, "");
            main.setBackgroundDrawable(drawable);
            
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            checkFieldLayout.setBackgroundColor(Color.TRANSPARENT);
           
            Font font = program.getFont("NORMAL", "CUSTOMER_ADD_EDIT");
            textColor = program.getTextColor("CUSTOMER_ADD_EDIT");
            
            // The font size is cast to int, so any fraction is dropped before it is applied as a
            // text size.
            textSize = (int)font.size;
            typeface = font.typeface;
            
            // One fifth of the padded window width; for example, 632 / 5 = 126.
            column = (viewWide + (pad * 2)) / 5;
            // The content height is divided into ten rows. With viewHigh 800, row is 80 and
            // checkFieldHeight is 80 - 16 = 64.
            row = viewHigh / 10;
            checkFieldHeight = row - (row / 5);
            
            // Images are requested at the sizes of the views they will fill: half-width fields and
            // quarter-width buttons one and a half rows tall ((row / 2) * 3, which is 120 when row
            // is 80).
            editDrawable = program.getGraphicImage("CHECK_INFORMATION_FIELD_RTL", viewWide / 2, checkFieldHeight, "");
            Drawable acceptBackground = program.getGraphicImage("CHECK_INFORMATION_ACCEPT_BUTTON", viewWide / 4, (row / 2) * 3, "");
            // The program derives each pressed image from its normal image; both are used in the
            // buttons' state lists below.
            Drawable acceptBackgroundPressedState = program.getPressedStateImage("CHECK_INFORMATION_ACCEPT_BUTTON_DOWN", acceptBackground, true);
            Drawable cancelBackground = program.getGraphicImage("CHECK_INFORMATION_CANCEL_BUTTON", viewWide / 4, (row / 2) * 3, "X");
            Drawable cancelBackgroundPressedState = program.getPressedStateImage("CHECK_INFORMATION_CANCEL_BUTTON_DOWN", cancelBackground, true);
            
            font = program.getFont("NORMAL", "CASH_TENDER_TITLE");
            int titleFontSize = (int)font.size;
            Typeface titleTypeface = font.typeface;

            // main becomes the content before its children exist; views added to it later still
            // appear because it is the same object.
            setContentView(main, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

            checkFieldLayout.setGravity(Gravity.CENTER | Gravity.TOP);
            
            // Create a TextView.LayoutParams that will be applied to all of the TextViews.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(viewWide / 4, checkFieldHeight); 
            // Labels take a quarter of the view width and edit fields take half, so each number
            // row is three quarters of viewWide and is centered by the row gravity below.
            textViewLayoutParams.setMargins(0, 0, 0, 0);
            textViewLayoutParams.gravity = Gravity.CENTER;

            // Create a EditText.LayoutParams that will be applied to all of the EditTexts.
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(viewWide / 2, checkFieldHeight);
            editTextLayoutParams.setMargins(0, 0, 0, 0);
            editTextLayoutParams.gravity = Gravity.CENTER;
            
            // Add the Day field
            LinearLayout dayFieldLayout = new LinearLayout(program.getContext());
            // The date row is three drop-downs of viewWide / 8 plus three labels of viewWide / 12,
            // each with a right margin of viewWide / 24. That totals 3/8 + 3/12 + 3/24 = 3/4 of
            // viewWide, the same width as the number rows.
            dayFieldLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Create a TextView.LayoutParams that will be applied to the "prefix" TextViews.
            LinearLayout.LayoutParams dayMonthYearLinearLayoutParams = new LinearLayout.LayoutParams(viewWide / 12, checkFieldHeight);
            dayMonthYearLinearLayoutParams.setMargins(0, 0, viewWide / 24, 0);
            dayMonthYearLinearLayoutParams.gravity = Gravity.CENTER;
            
            // Create a DropDown.LayoutParams that will be applied to all of the DropDowns.
            LinearLayout.LayoutParams dropDownLinearLayoutParams = new LinearLayout.LayoutParams(viewWide / 8, checkFieldHeight);
            dropDownLinearLayoutParams.setMargins(0, 0, 0, 0);
            dropDownLinearLayoutParams.gravity = Gravity.CENTER;
            
            // The drop-down background is drawn half a row high, while the drop-down view itself
            // is checkFieldHeight tall.
            Drawable tempEditDrawable = program.getGraphicImage("CHECK_DROP_DOWN_FIELD", viewWide / 8, row / 2, "");
            
            Date currentDate = new Date();
            
            // Day entries are zero-padded strings, so the values passed to setItemSelected must be
            // padded the same way to match.
            String[] items = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
            checkDayDropDown = new DropDownGP(program, program.getContext(), new ArrayList<String>(Arrays.asList(items)), 0, checkFieldHeight, textSize, typeface, textColor, tempEditDrawable, true, checkFieldLayout);
            checkDayDropDown.setFocusable(false);
            // The drop-downs are left out of normal focus traversal but can still take focus from
            // touch.
            checkDayDropDown.setFocusableInTouchMode(true);
            // Fixed IDs 10001 to 10007 identify the three drop-downs and four edit fields within
            // the dialog.
            checkDayDropDown.setId(10001);

            // Update the Day
            String tempData = "" + currentDate.getDate();
            
            if (tempData.length() == 1)
            {
                tempData = "0" + tempData;
            }
            
            // Today's date is also selected here at build time; showScreen selects it again on
            // each display.
            checkDayDropDown.setItemSelected(tempData);

            // setOnClickListener also marks the view clickable, even though this handler and the
            // focus handler below take no action.
            checkDayDropDown.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            checkDayDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
              }
            });
            
            // Add the DropDown   
            dayFieldLayout.addView(checkDayDropDown, dropDownLinearLayoutParams);
            
            // Add the TextView
            checkDayTextView = new TextView(program.getContext());
            checkDayTextView.setTextSize(textSize);
            checkDayTextView.setTextColor(textColor);
            checkDayTextView.setTypeface(typeface);
            checkDayTextView.setPadding(0, 0, 0, 0);
            checkDayTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            checkDayTextView.setText(program.getLiteral("Day"));
            checkDayTextView.setFocusable(false);
            
            // Add the TextView
            dayFieldLayout.addView(checkDayTextView, dayMonthYearLinearLayoutParams);
            
            // Month entries are also zero-padded, from "01" to "12".
            items = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
            checkMonthDropDown = new DropDownGP(program, program.getContext(), new ArrayList<String>(Arrays.asList(items)), 0, checkFieldHeight, textSize, typeface, textColor, tempEditDrawable, true, checkFieldLayout);
            checkMonthDropDown.setFocusable(false);
            checkMonthDropDown.setFocusableInTouchMode(true);
            checkMonthDropDown.setId(10002);

            // Update the Month
            tempData = "" + (currentDate.getMonth() + 1);
            
            if (tempData.length() == 1)
            {
                tempData = "0" + tempData;
            }
            
            checkMonthDropDown.setItemSelected(tempData);

            checkMonthDropDown.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            checkMonthDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
              }
            });
            
            // Add the DropDown   
            dayFieldLayout.addView(checkMonthDropDown, dropDownLinearLayoutParams);
            
            // Add the TextView
            checkMonthTextView = new TextView(program.getContext());
            checkMonthTextView.setTextSize(textSize);
            checkMonthTextView.setTextColor(textColor);
            checkMonthTextView.setTypeface(typeface);
            checkMonthTextView.setPadding(0, 0, 0, 0);
            checkMonthTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            checkMonthTextView.setText(program.getLiteral("Month"));
            checkMonthTextView.setFocusable(false);
            
            // Add the TextView
            dayFieldLayout.addView(checkMonthTextView, dayMonthYearLinearLayoutParams);

            // yearNumber is the current year within the 2000s; yearNumber2 is the year before it.
            int yearNumber = currentDate.getYear() - 100;
            int yearNumber2 = currentDate.getYear() - 101;
            items = new String[10];
            // The list runs from the previous year through eight years ahead. For example, a
            // current value of 30 gives "29" to "38" with "30" selected.
            for (int i = 0; i < items.length; i++)
            {
            	items[i] = yearNumber2 + i + "";
            }
            
            checkYearDropDown = new DropDownGP(program, program.getContext(), new ArrayList<String>(Arrays.asList(items)), 0, checkFieldHeight, textSize, typeface, textColor, tempEditDrawable, true, checkFieldLayout);
            checkYearDropDown.setFocusable(false);
            checkYearDropDown.setFocusableInTouchMode(true);
            checkYearDropDown.setId(10003);

            // Update the Year
            tempData = "" + yearNumber;
            
            checkYearDropDown.setItemSelected(tempData);

            checkYearDropDown.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            checkYearDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
              }
            });
            
            // Add the DropDown   
            dayFieldLayout.addView(checkYearDropDown, dropDownLinearLayoutParams);
            
            // Add the TextView
            checkYearTextView = new TextView(program.getContext());
            checkYearTextView.setTextSize(textSize);
            checkYearTextView.setTextColor(textColor);
            checkYearTextView.setTypeface(typeface);
            checkYearTextView.setPadding(0, 0, 0, 0);
            checkYearTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            checkYearTextView.setText(program.getLiteral("Year"));
            checkYearTextView.setFocusable(false);
            
            // Add the TextView
            dayFieldLayout.addView(checkYearTextView, dayMonthYearLinearLayoutParams);

            LinearLayout checkNumberLayout = new LinearLayout(program.getContext());
            checkNumberLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Add the EditText
            checkNumberEditText = new EditText(program.getContext());
            // Each number field takes digits only, is right-aligned, and shows a localized hint
            // while empty.
            checkNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            checkNumberEditText.setBackground(editDrawable);
            checkNumberEditText.setSelection(0);
            checkNumberEditText.setId(10004);
            checkNumberEditText.setGravity(Gravity.RIGHT);
            checkNumberEditText.setTextColor(textColor);
            checkNumberEditText.setFocusable(true);
            checkNumberEditText.setTextSize(textSize);
            checkNumberEditText.setTypeface(typeface);
            checkNumberEditText.setHint(program.getLiteral("check number"));
            // At most nine characters; the watcher below moves focus onward once all nine are
            // typed.
            checkNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
            checkNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // The handler acts only when the finger lifts. It returns true, which consumes every
            // touch, so the EditText's own tap handling never runs; focus, selection and the
            // keyboard are all managed here.
            checkNumberEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A tap within a field-height of the left edge clears the field
                        int viewLeft = v.getLeft();
                        int viewHeight = v.getHeight();
                        float eventX = event.getX();
                        // The viewLeft terms cancel, so the test is just eventX <= viewHeight, and
                        // getX() is relative to the field. With a 64-pixel field, a release at x =
                        // 40 clears the text, while one at x = 200 selects all of it.
                        if (eventX + viewLeft <= viewLeft + viewHeight)
                        {
                            checkNumberEditText.setText("");
                            checkNumberEditText.requestFocus();
                        }
                        else
                        {
                            checkNumberEditText.requestFocus();
                            checkNumberEditText.selectAll();
                        }
                        // The keyboard is forced open after either branch, because the consumed
                        // touch does not raise it by itself.
                        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        
                    }
                    
                    return true;
                }
            });
            
            // The focus and text listeners go on the EditText returned by the program, and the
            // field is then pointed at it. Layout, showScreen and processCheck therefore all use
            // that returned object.
            EditText cursorEditText = program.setEditTextCursor(checkNumberEditText);

            // When a field gains focus, it is recorded as active, its contents are selected so new
            // typing replaces them, and the keyboard is forced open.
            cursorEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
                if (hasFocus)
                {
                    activeEditText = (EditText)v;

                    activeEditText.selectAll();
                    
                    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
              }
            });
            
            // Moves focus to the next field once the maximum length is reached, so the digits can
            // be typed in one run.
            cursorEditText.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    int inputLength = checkNumberEditText.getText().length();
                    
                    if (inputLength == 9)
                    {
                        // accountNumberEditText is assigned later in this method; that works
                        // because the watcher fires only on typing after initialize has finished.
                        accountNumberEditText.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            
            checkNumberEditText = cursorEditText;
 
            // Add the EditText   
            checkNumberLayout.addView(checkNumberEditText, editTextLayoutParams);
            
            // Add the TextView
            checkNumberTextView = new TextView(program.getContext());
            checkNumberTextView.setTextSize(textSize);
            checkNumberTextView.setTextColor(textColor);
            checkNumberTextView.setTypeface(typeface);
            checkNumberTextView.setPadding(0, 0, 0, 0);
            // Each label is added after its input, so it sits to the right of the field, with its
            // text aligned right and centered vertically.
            checkNumberTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            checkNumberTextView.setText(program.getLiteral("Check Number"));
            checkNumberTextView.setFocusable(false);
            
            // Add the TextView
            checkNumberLayout.addView(checkNumberTextView, textViewLayoutParams);
            
            LinearLayout accountNumberLayout = new LinearLayout(program.getContext());
            accountNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            // Add the EditText
            accountNumberEditText = new EditText(program.getContext());
            // The account number field uses the same setup as the check number field and also
            // holds up to nine digits.
            accountNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountNumberEditText.setBackground(editDrawable);
            accountNumberEditText.setSelection(0);
            accountNumberEditText.setId(10005);
            accountNumberEditText.setGravity(Gravity.RIGHT);
            accountNumberEditText.setTextColor(textColor);
            accountNumberEditText.setFocusable(true);
            accountNumberEditText.setTextSize(textSize);
            accountNumberEditText.setTypeface(typeface);
            accountNumberEditText.setHint(program.getLiteral("account number"));
            accountNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
            accountNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            accountNumberEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A tap within a field-height of the left edge clears the field
                        int viewLeft = v.getLeft();
                        int viewHeight = v.getHeight();
                        float eventX = event.getX();
                        // The same left-edge test as the check number field: a release within one
                        // field height of the left edge clears the account number.
                        if (eventX + viewLeft <= viewLeft + viewHeight)
                        {
                            accountNumberEditText.setText("");
                            accountNumberEditText.requestFocus();
                        }
                        else
                        {
                            accountNumberEditText.requestFocus();
                            accountNumberEditText.selectAll();
                        }
                        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        
                    }
                    
                    return true;
                }
            });
            
            // As with the check number, the listeners go on the returned EditText, and the field
            // is reassigned to it below.
            cursorEditText = program.setEditTextCursor(accountNumberEditText);
            cursorEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
                if (hasFocus)
                {
                    activeEditText = (EditText)v;

                    activeEditText.selectAll();
                    
                    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
              }
            });
            
            cursorEditText.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    int inputLength = accountNumberEditText.getText().length();
                    
                    // A full nine-digit account number moves focus to the bank number.
                    if (inputLength == 9)
                    {
                        bankNumberEditText.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            
            accountNumberEditText = cursorEditText;
 
            // Add the EditText   
            accountNumberLayout.addView(accountNumberEditText, editTextLayoutParams);
            
            // Add the TextView
            accountNumberTextView = new TextView(program.getContext());
            accountNumberTextView.setTextSize(textSize);
            accountNumberTextView.setTextColor(textColor);
            accountNumberTextView.setTypeface(typeface);
            accountNumberTextView.setPadding(0, 0, 0, 0);
            accountNumberTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            accountNumberTextView.setText(program.getLiteral("Account Number"));
            accountNumberTextView.setFocusable(false);
            
            // Add the TextView
            accountNumberLayout.addView(accountNumberTextView, textViewLayoutParams);
            
            LinearLayout bankNumberLayout = new LinearLayout(program.getContext());
            bankNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            // Add the EditText
            bankNumberEditText = new EditText(program.getContext());
            // Unlike the first two fields, setFocusable(true) is not called explicitly here or for
            // the branch field.
            bankNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            bankNumberEditText.setBackground(editDrawable);
            bankNumberEditText.setSelection(0);
            bankNumberEditText.setId(10006);
            bankNumberEditText.setGravity(Gravity.RIGHT);
            bankNumberEditText.setTextColor(textColor);
            bankNumberEditText.setTextSize(textSize);
            bankNumberEditText.setTypeface(typeface);
            bankNumberEditText.setHint(program.getLiteral("bank number"));
            // The bank number is limited to two digits, and the watcher below advances at exactly
            // two.
            bankNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
            bankNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            bankNumberEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A tap within a field-height of the left edge clears the field
                        int viewLeft = v.getLeft();
                        int viewHeight = v.getHeight();
                        float eventX = event.getX();
                        if (eventX + viewLeft <= viewLeft + viewHeight)
                        {
                            bankNumberEditText.setText("");
                            bankNumberEditText.requestFocus();
                        }
                        else
                        {
                            bankNumberEditText.requestFocus();
                            bankNumberEditText.selectAll();
                        }
                        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        
                    }
                    
                    return true;
                }
            });
            
            cursorEditText = program.setEditTextCursor(bankNumberEditText);
            cursorEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
                if (hasFocus)
                {
                    activeEditText = (EditText)v;

                    activeEditText.selectAll();
                    
                    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
              }
            });
            
            cursorEditText.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    int inputLength = bankNumberEditText.getText().length();
                    
                    // Two digits move focus to the branch number field.
                    if (inputLength == 2)
                    {
                        branchNumberEditText.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            
            bankNumberEditText = cursorEditText;
 
            // Add the EditText   
            bankNumberLayout.addView(bankNumberEditText, editTextLayoutParams);
            
            // Add the TextView
            bankNumberTextView = new TextView(program.getContext());
            bankNumberTextView.setTextSize(textSize);
            bankNumberTextView.setTextColor(textColor);
            bankNumberTextView.setTypeface(typeface);
            bankNumberTextView.setPadding(0, 0, 0, 0);
            bankNumberTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            bankNumberTextView.setText(program.getLiteral("Bank Number"));
            bankNumberTextView.setFocusable(false);
            
            // Add the TextView
            bankNumberLayout.addView(bankNumberTextView, textViewLayoutParams);

            LinearLayout branchNumberLayout = new LinearLayout(program.getContext());
            branchNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            // Add the EditText
            branchNumberEditText = new EditText(program.getContext());
            branchNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            branchNumberEditText.setBackground(editDrawable);
            branchNumberEditText.setSelection(0);
            branchNumberEditText.setId(10007);
            branchNumberEditText.setGravity(Gravity.RIGHT);
            branchNumberEditText.setTextColor(textColor);
            branchNumberEditText.setTextSize(textSize);
            branchNumberEditText.setTypeface(typeface);
            branchNumberEditText.setHint(program.getLiteral("branch number"));
            // The branch number is limited to three digits.
            branchNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
            branchNumberEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            branchNumberEditText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // A tap within a field-height of the left edge clears the field
                        int viewLeft = v.getLeft();
                        int viewHeight = v.getHeight();
                        float eventX = event.getX();
                        if (eventX + viewLeft <= viewLeft + viewHeight)
                        {
                            branchNumberEditText.setText("");
                            branchNumberEditText.requestFocus();
                        }
                        else
                        {
                            branchNumberEditText.requestFocus();
                            branchNumberEditText.selectAll();
                        }
                        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        
                    }
                    
                    return true;
                }
            });
            
            cursorEditText = program.setEditTextCursor(branchNumberEditText);
            cursorEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
              public void onFocusChange(View v, boolean hasFocus)
              {
                if (hasFocus)
                {
                    activeEditText = (EditText)v;

                    activeEditText.selectAll();
                    
                    InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
              }
            });
            
            cursorEditText.addTextChangedListener(new TextWatcher()
            {
                public void afterTextChanged(Editable s)
                {
                    int inputLength = branchNumberEditText.getText().length();
                    
                    // The branch number is the last field, so a full entry hides the keyboard
                    // instead of moving focus.
                    if (inputLength == 3)
                    {
                        InputMethodManager imm = (InputMethodManager)program.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(branchNumberEditText.getWindowToken(), 0);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }
    
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            });
            
            // All four fields now point at the EditTexts returned by setEditTextCursor before they
            // are added to their rows.
            branchNumberEditText = cursorEditText;
 
            // Add the EditText   
            branchNumberLayout.addView(branchNumberEditText, editTextLayoutParams);
            
            // Add the TextView
            branchNumberTextView = new TextView(program.getContext());
            branchNumberTextView.setTextSize(textSize);
            branchNumberTextView.setTextColor(textColor);
            branchNumberTextView.setTypeface(typeface);
            branchNumberTextView.setPadding(0, 0, 0, 0);
            branchNumberTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            branchNumberTextView.setText(program.getLiteral("Branch Number"));
            branchNumberTextView.setFocusable(false);
            
            // Add the TextView
            branchNumberLayout.addView(branchNumberTextView, textViewLayoutParams);

            // Add the cancel button
            LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(viewWide / 4, (row / 2) * 3); 
            // Each button is a quarter of viewWide wide, with an eighth on each side, so the two
            // buttons span the full view width.
            cancelButtonLayoutParams.setMargins(viewWide / 8, 0, viewWide / 8, 0);
            cancelButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            
            cancelButton = new Button(program.getContext());
            // Cancel passes aborted = true, so the program hears tenderAdded(false) before the
            // dialog closes.
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    exitScreen(true);
                }
            });

            cancelButton.setLayoutParams(cancelButtonLayoutParams);
            // A StateListDrawable uses the first entry whose states match, so pressed is listed
            // first; any other state falls to the wildcard normal image.
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] {android.R.attr.state_pressed}, cancelBackgroundPressedState);
            stateDrawable.addState(new int[] {android.R.attr.state_focused}, cancelBackground);
            stateDrawable.addState(StateSet.WILD_CARD, cancelBackground);

            cancelButton.setBackgroundDrawable(stateDrawable);
            // Each focus request moves focus away from the previous holder; showScreen later moves
            // it to the check number field anyway.
            cancelButton.requestFocus();
            cancelButton.setPadding(0, 0, 0, 0);

            buttonLayout.addView(cancelButton);
            
            // Add the accept button
            LinearLayout.LayoutParams acceptButtonLayoutParams = new LinearLayout.LayoutParams(viewWide / 4, (row / 2) * 3); 
            acceptButtonLayoutParams.setMargins(viewWide / 8, 0, viewWide / 8, 0);
            acceptButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            
            processButton = new Button(program.getContext());
            processButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    processCheck();
                }
            });

            processButton.setLayoutParams(acceptButtonLayoutParams);

            // In this order, any enabled button stops at the third entry, unless it is pressed or
            // focused. A disabled, non-checkable button reaches the fourth entry and shows the
            // pressed image.
            stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] {android.R.attr.state_pressed}, acceptBackgroundPressedState);
            stateDrawable.addState(new int[] {android.R.attr.state_focused}, acceptBackground);
            stateDrawable.addState(new int[] {android.R.attr.state_enabled}, acceptBackground);
            stateDrawable.addState(new int[] {-android.R.attr.state_checkable}, acceptBackgroundPressedState);
            stateDrawable.addState(StateSet.WILD_CARD, acceptBackground);

            processButton.setBackgroundDrawable(stateDrawable);
            processButton.requestFocus();
            processButton.setPadding(0, 0, 0, 0);
            // Nothing shown here ever disables the accept button; validation happens inside
            // processCheck instead.
            processButton.setEnabled(true);

            buttonLayout.addView(processButton);
            
            // Add the header
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(viewWide, row * 2); 
            // The title takes two rows and the full width; its text color is fixed black, not the
            // configured field color.
            titleLayoutParams.setMargins(0, 0, 0, 0);
            titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            
            TextView titleTextView = new TextView(program.getContext());
            titleTextView.setBackgroundColor(Color.TRANSPARENT);
            titleTextView.setTextSize(titleFontSize);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTypeface(titleTypeface);
            titleTextView.setPadding(0, 0, 0, 0);
            titleTextView.setText(program.getLiteral("Process Check"));
            titleTextView.setTextColor(Color.BLACK);

            main.addView(titleTextView, titleLayoutParams);
            
            // Each field row is one row tall with a tenth of a row below it. With row 80, that is
            // 88 pixels per row, or 440 for the five rows.
            LinearLayout.LayoutParams checkFieldLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, row); 
            checkFieldLayoutParams.setMargins(0, 0, 0, row / 10);
            checkFieldLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // The order of these calls sets the top-to-bottom order of the rows: date, then check,
            // account, bank and branch numbers.
            checkFieldLayout.addView(dayFieldLayout, checkFieldLayoutParams);
            checkFieldLayout.addView(checkNumberLayout, checkFieldLayoutParams);
            checkFieldLayout.addView(accountNumberLayout, checkFieldLayoutParams);
            checkFieldLayout.addView(bankNumberLayout, checkFieldLayoutParams);
            checkFieldLayout.addView(branchNumberLayout, checkFieldLayoutParams);
            
            // Add the layout into which we added the TextViews and the EditTexts
            LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(viewWide, (row / 2) * 11); 
            // The body is (row / 2) * 11 tall, which equals the five rows plus their margins when
            // row is 80 (440). Together with the two-row title and the two-row button strip, that
            // uses 760 of the 800-pixel content height.
            bodyLayoutParams.setMargins(0, 0, 0, 0);
            bodyLayoutParams.gravity = Gravity.LEFT;
            
            main.addView(checkFieldLayout, bodyLayoutParams);

            // Add the layout into which we added the buttons
            LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(viewWide, row * 2); 
            buttonsLayoutParams.setMargins(0, 0, 0, 0);
            buttonsLayoutParams.gravity = Gravity.LEFT;
            
            main.addView(buttonLayout, buttonsLayoutParams);
       }
    }   
    
    /**
     * Builds the tender text from the current entries and hands it to the program; it requires
     * initialize to have created the widgets. The drop-down values are not checked. The four
     * number fields must be non-empty after trimming.
     */
    private void processCheck()
    {
        StringBuilder data = new StringBuilder();
        data.append("<TenderField1>\r\n  <FieldName>CheckDate</FieldName>\r\n  <FieldData>");
        
        String day = checkDayDropDown.getText().toString().trim();
        String month = checkMonthDropDown.getText().toString().trim();
        String year = checkYearDropDown.getText().toString().trim();
        String checkNumber = checkNumberEditText.getText().toString().trim();
        String bankNumber = bankNumberEditText.getText().toString().trim();
        String branchNumber = branchNumberEditText.getText().toString().trim();
        String accountNumber = accountNumberEditText.getText().toString().trim();
        
        // trim() never returns null, so in practice this test rejects only empty fields. One
        // missing value blocks submission of the whole form.
        if (checkNumber == null || checkNumber.isEmpty() ||
            branchNumber == null || branchNumber.isEmpty() ||
            bankNumber == null || bankNumber.isEmpty() ||
            accountNumber == null || accountNumber.isEmpty())
        {
            // The dialog stays open after the message, with all entries kept, so the user can
            // correct them and press accept again.
            program.showMessageDialog(program.getLiteral("Invalid Fields"), program.getLiteral("The check information contains fields with invalid or missing data. Please correct and resubmit."), program.getLiteral("OK"), 18, 0);
            return;
        }
        
        // The date goes into the block as day/month/year, using the two-digit drop-down strings,
        // for example "07/03/25" style values in DD/MM/YY order.
        data.append(day + "/" + month + "/" + year);
        data.append("</FieldData>\r\n</TenderField1>\r\n");
        
        // Fields two to five are written as check, account, bank, then branch number, each under a
        // localized field name. Only the date field's name is a fixed string.
        data.append("<TenderField2>\r\n  <FieldName>" + program.getLiteral("CheckNumber") + "</FieldName>\r\n  <FieldData>");
        data.append(checkNumber);
        data.append("</FieldData>\r\n</TenderField2>\r\n");
        
        data.append("<TenderField3>\r\n  <FieldName>" + program.getLiteral("AccountNumber") + "</FieldName>\r\n  <FieldData>");
        data.append(accountNumber);
        data.append("</FieldData>\r\n</TenderField3>\r\n");
        
        data.append("<TenderField4>\r\n  <FieldName>" + program.getLiteral("BankNumber") + "</FieldName>\r\n  <FieldData>");
        data.append(bankNumber);
        data.append("</FieldData>\r\n</TenderField4>\r\n");
        
        data.append("<TenderField5>\r\n  <FieldName>" + program.getLiteral("BranchNumber") + "</FieldName>\r\n  <FieldData>");
        data.append(branchNumber);
        data.append("</FieldData>\r\n</TenderField5>\r\n");
        
        // The program receives the stored amount, the CRLF-separated block of five TenderField
        // entries, and the tender code.
        program.addCheckInformation(amount, data.toString(), checkTenderCode);
        
        // aborted is false, so tenderAdded is not called here; the dialog just closes.
        exitScreen(false);
    }
}
