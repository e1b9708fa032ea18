/*
 * Shows a positioned dialog in which the user picks one printer from a list and then prints to it.
 * initialize turns percentage geometry from the form data into pixel sizes and builds the heading,
 * column headers, separator line, a one-column grid and an accept button. setPrinters wraps each
 * description in a PrinterView row and feeds the rows to the grid through PrintersAdapter.
 * showScreen stores what to print and shows the dialog, and onCreate then places the window.
 * Tapping a row leaves it as the only selected row, or leaves none selected. initialize must run
 * before setPrinters and before the first show, because both read the sizes and checkbox images it
 * sets.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Dialog that lists the available printers and lets the user pick the one to print to.
 */
public class SelectPrinterScreenGP extends Dialog
{
   /**
    * Owning application, used for literals, fonts, images, screen size, orientation changes,
    * printing and the mag reader.
    */
   AccuPOSCore program = null;
   GridView linePrintersGridView = null;
   ScrollView linePrintersScroll = null;
   
   LinearLayout tableHeaderLayout = null;
   LinearLayout scrollLayout = null;
   LinearLayout footerLayout = null;
   LinearLayout buttonsLayout = null;
   LinearLayout main = null;
   LinearLayout mainView = null;
   LinearLayout lineView = null;

   TextView headingView = null;

   /**
    * Top, left, width and height hold percentages of the screen read from the form data, not
    * pixels.
    */
   int top = 0;
   int left = 0;
   int width = 0;
   int height = 0;
   /**
    * Pixel geometry of the dialog content, derived in initialize from the percentages above and
    * read by onCreate to place the window.
    */
   int viewWide = 0;
   int viewHigh = 0;
   int viewTop = 0;
   int viewLeft = 0;
   /**
    * Extra pixels of window added on each side of the content in onCreate.
    */
   int pad = 16;

   int screenWidth = 0;
   int screenHeight = 0;
   boolean portrait = true;
   
   DecimalFormat decimal = null;
      
   int headingTextColor = Color.BLACK;
   int rowHeaderTextColor = Color.BLACK;
   int rowTextColor = Color.BLACK;
   
   Typeface typeface;

   int headingTextSize;
   int rowHeaderTextSize;
   int rowTextSize;
   /**
    * Layout units: column is one seventh of viewWide and row is one fourteenth of viewHigh, and
    * nearly every size and margin below is a multiple of them.
    */
   int row = 0;
   int column = 0;
   int scrollHeight = 0;
   int buttonHeight = 0;
   int buttonWidth = 0;
   
   PrintersAdapter gridViewAdapter = null;

   Drawable selectPrinterButtonOffDrawable = null;
   Drawable selectPrinterButtonOnDrawable = null;
   /**
    * Printer descriptions as passed to setPrinters, and the PrinterView row built for each of them
    * in the same order.
    */
   Vector printersList = null;
   Vector printerViews = null;
   
   boolean isRtl = false;
   /**
    * Print arguments stored by showScreen and used by the accept button; an empty or null printXml
    * makes the button print the current order instead.
    */
   String printXml = "";
   boolean printGiftReceipt = false;
   boolean printSummarizeReceipt = false;
   
   /**
    * Constructs a new SelectPrinterScreenGP instance.
    * @param program is a reference to the parent AccuPOS application.
    */
   public SelectPrinterScreenGP(AccuPOSCore program)
   {
      // No title bar and a transparent decor view, so only the background image drawn in
      // initialize shows.
      super(program.getContext());
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
      this.program = program;
      decimal = new DecimalFormat("####0.00;-####0.00");
   }

   /**
    * The framework calls onCreate() when we open the screen.
    * @param bundle The bundle containing data information required to initialize the screen when onCreate() is called.
    */
   protected void onCreate(Bundle bundle)
   {
      // Runs on the first show, so initialize must already have set viewLeft, viewTop, viewWide
      // and viewHigh or the window gets zero size.
      super.onCreate(bundle);
      android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
      // Anchored top-left, so x and y are absolute offsets; y is raised by pad and width and
      // height grow by 2 * pad, e.g. viewWide 540 gives a window 572 wide.
      params.x = viewLeft;
      params.y = viewTop - pad;
      params.width = viewWide + (pad * 2);
      params.height = viewHigh + (pad * 2);
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.horizontalMargin = 0.0f;
      params.verticalMargin = 0.0f;
      params.horizontalWeight = 1.0f;
      params.verticalWeight = 1.0f;
      
      getWindow().setAttributes(params);
      getWindow().getAttributes();
   }

   /**
    * Event handler for when the user presses the android back button in order to close the window.
    */
   public void onBackPressed()
   {
      // Restores the orientation that showScreen may have forced, then closes the dialog and
      // resumes card reading as hide does.
      program.reorient();
      this.dismiss();
      printersList = null;
      program.startMagReader();
   }

   /**
    * Hides the select printer screen and restarts the mag reader.
    */
   public void hide()
   {
      // Unlike the back button, this path does not call reorient.
      this.dismiss();
      printersList = null;

      program.startMagReader();
   }

   /**
    * Initializes the select printer screen and builds its layout.
    * @param formData is the information that specifies how this form is to be initialized.
    */
   public void initialize(Hashtable formData)
   {
      DecimalFormatSymbols dfs = new DecimalFormatSymbols();

      String dollarSign = program.getLiteral("$");

      // With no form data every size stays 0, so the layouts and images below are built at zero
      // size.
      if (formData != null)
      {
         String value = (String)formData.get("Top");
         if (value != null && value.length() > 0)
            top = Integer.parseInt(value);

         value = (String)formData.get("Left");
         if (value != null && value.length() > 0)
            left = Integer.parseInt(value);

         value = (String)formData.get("Width");
         if (value != null && value.length() > 0)
            width = Integer.parseInt(value);

         value = (String)formData.get("Height");
         if (value != null && value.length() > 0)
            height = Integer.parseInt(value);

         // Any value other than Landscape, compared ignoring case, keeps portrait mode.
         value = (String)formData.get("Orientation");
         if (value.compareToIgnoreCase("Landscape") == 0)
            portrait = false;
         
         Point pt = program.getDeviceScreenSize(portrait, true);
         screenWidth = pt.x;
         screenHeight = pt.y;
         
         // The multiplication and division are int arithmetic, so the fraction is dropped before
         // Math.round sees it: 1080 * 33 / 100 gives 356.
         viewWide = Math.round(screenWidth * width / 100);
         viewHigh = Math.round(screenHeight * height / 100);
         viewLeft = Math.round(screenWidth * left / 100);
         viewTop = Math.round(screenHeight * top / 100);
         
         Font headingFont = program.getFont("NORMAL", "OPTIONAL_ITEMS_HEADING");
         Font rowHeaderFont = program.getFont("NORMAL", "OPTIONAL_ITEMS_ROW_HEADER");
         Font rowFont = program.getFont("NORMAL", "OPTIONAL_ITEMS_ROW");
         
         rowHeaderTextSize = (int)rowHeaderFont.size;
         rowTextSize = (int)rowFont.size;
         headingTextSize = (int)headingFont.size;
         
         typeface = headingFont.typeface;
         
         rowHeaderTextColor = program.getTextColor("OPTIONAL_ITEMS_ROW_HEADER");
         rowTextColor = program.getTextColor("OPTIONAL_ITEMS_ROW");
         headingTextColor = program.getTextColor("OPTIONAL_ITEMS_HEADING");

         // Example: viewWide 540 and viewHigh 700 give column 77 and row 50, so scrollHeight is
         // 425 and buttonHeight 75.
         column = (int)viewWide / 7;
         row = (int)viewHigh / 14;
         
         // The content stacks as heading 2 rows, header 1 row, separator 1 pixel, grid 8.5 rows
         // and buttons 2 rows, 13.5 rows in all, which fits the 14 rows of viewHigh.
         scrollHeight = row * 8 + (row / 2);
         buttonHeight = row + (row / 2);

         buttonWidth = (int)viewWide / 4;
         
         // RTL locales reverse the order of the header labels and row cells and right-align their
         // text.
         isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
      }
      
      Drawable backgroundDrawable = program.getGraphicImage("OPTIONAL_ITEMS_SCREEN_BG", viewWide, viewHigh, "");
      // The checkbox images are loaded here because every PrinterView built later by setPrinters
      // reads them.
      selectPrinterButtonOffDrawable = program.getGraphicImage("CHECKBOX_UNCHECKED_WHITE", 0, 0, "");
      selectPrinterButtonOnDrawable = program.getGraphicImage("CHECKBOX_CHECKED_WHITE", 0, 0, "");

      // The separator is one column narrower than the dialog and is later given half a column of
      // margin on each side, which centres it.
      Drawable lineDrawable = program.getGraphicImage("OPTIONAL_ITEMS_SEPARATOR_LINE", viewWide - column, 1, "");
      
      main = new LinearLayout(program.getContext());
      mainView = new LinearLayout(program.getContext());
      lineView = new LinearLayout(program.getContext());
      linePrintersGridView = new GridView(program.getContext());
      linePrintersScroll = new ScrollView(program.getContext());
      tableHeaderLayout = new LinearLayout(program.getContext());
      scrollLayout = new LinearLayout(program.getContext());
      footerLayout = new LinearLayout(program.getContext());
      buttonsLayout = new LinearLayout(program.getContext());
      
      headingView = new TextView(program.getContext());
      
      main.setOrientation(LinearLayout.VERTICAL);
      mainView.setOrientation(LinearLayout.HORIZONTAL);
      lineView.setOrientation(LinearLayout.HORIZONTAL);
      tableHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
      scrollLayout.setOrientation(LinearLayout.VERTICAL);
      footerLayout.setOrientation(LinearLayout.HORIZONTAL);
      buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
      main.setBackground(backgroundDrawable);
      lineView.setBackground(lineDrawable);
      
      FrameLayout.LayoutParams layoutParams = null;

      layoutParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
   
      // setContentView happens before the children are added, and main then holds the heading,
      // header row, separator, grid and button row in that order.
      setContentView(main, layoutParams);

      LinearLayout.LayoutParams setMLP;
      
      setMLP = new LinearLayout.LayoutParams(viewWide, row * 2);
      setMLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      setMLP.setMargins(0, 0, 0, 0);
      headingView.setTextSize(headingTextSize);
      headingView.setGravity(Gravity.CENTER);
      headingView.setTypeface(typeface);
      headingView.setPadding(0, 0, 0, 0);
      String heading = program.getLiteral("Select Printer");
      headingView.setText(heading);
      headingView.setTextColor(headingTextColor);
      headingView.setEllipsize(TruncateAt.END);
      main.addView(headingView, setMLP);
      
      // The description header is 3 columns wide; its start margin is one column after the
      // Selected label, or 2 columns when it comes first in RTL.
      setMLP = new LinearLayout.LayoutParams(column * 3, row);
      setMLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      if (isRtl)
         setMLP.setMargins(column * 2, 0, 0, 0);
      else
         setMLP.setMargins(column, 0, 0, 0);

      TextView printerHeaderLabel = new TextView(program.getContext());
      printerHeaderLabel.setId(105);
      printerHeaderLabel.setTextSize(rowHeaderTextSize);
      if (isRtl)
         printerHeaderLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      else
         printerHeaderLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      printerHeaderLabel.setTypeface(typeface);
      printerHeaderLabel.setPadding(0, 0, 0, 0);
      String printerHeaderText = program.getLiteral("Printer Description");
      printerHeaderLabel.setText(printerHeaderText);
      printerHeaderLabel.setTextColor(rowHeaderTextColor);
      
      // The Selected header is 2 columns wide with half a column of start margin.
      LinearLayout.LayoutParams setNLP = new LinearLayout.LayoutParams(column * 2, row);
      setNLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      setNLP.setMargins(column/2, 0, 0, 0);
      
      TextView selectedHeaderLabel = new TextView(program.getContext());
      selectedHeaderLabel.setId(104);
      selectedHeaderLabel.setTextSize(rowHeaderTextSize);
      selectedHeaderLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      selectedHeaderLabel.setTypeface(typeface);
      selectedHeaderLabel.setPadding(0, 0, 0, 0);
      String selectedHeader = program.getLiteral("Selected");
      selectedHeaderLabel.setText(selectedHeader);
      selectedHeaderLabel.setTextColor(rowHeaderTextColor);
      
      if (isRtl)
      {
         tableHeaderLayout.addView(printerHeaderLabel, setMLP);
         tableHeaderLayout.addView(selectedHeaderLabel, setNLP);
      }
      else
      {
         tableHeaderLayout.addView(selectedHeaderLabel, setNLP);
         tableHeaderLayout.addView(printerHeaderLabel, setMLP);
      }

      setNLP = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
      setNLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      // The margins push the button to the right end: with buttonWidth 135, the left margin 378
      // plus the width 135 plus the right margin 27 make 540, four button widths, which is
      // viewWide.
      setNLP.setMargins((buttonWidth * 3) - (buttonWidth / 5), 0, buttonWidth / 5, 0);
      
      Button button = new Button(program.getContext());
      button.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // getSelectedPrinter returns an empty string when no row is ticked, and that empty
            // string is passed on unchanged.
            program.setPrinter(getSelectedPrinter());
            if(printXml == null || printXml.isEmpty())
            {
               program.printCurrentOrder();
            }
            else
            {
               program.printOrderConfirmed(printXml, printGiftReceipt, printSummarizeReceipt);
            }

            // Dismisses only after the print call returns.
            hide();
         }
      });
      
      button.setTypeface(typeface);
      button.setLayoutParams(setNLP);
               
      String fileName = "OPTIONAL_ITEMS_ACCEPT_BUTTON";
      Drawable image = program.getGraphicImage(fileName, buttonWidth, buttonHeight, "");

      String stateDown = "OPTIONAL_ITEMS_ACCEPT_DOWN";
      Drawable stateDownDrawable = program.getPressedStateImage(stateDown, image, true);

      // A StateListDrawable uses the first state that matches, so a pressed button shows the down
      // image, a focused or enabled one shows the normal image, and one matching none, such as
      // disabled, falls back to the down image.
      StateListDrawable states = new StateListDrawable();
      states.addState(new int[] { android.R.attr.state_pressed }, stateDownDrawable);
      states.addState(new int[] { android.R.attr.state_focused }, image);
      states.addState(new int[] { android.R.attr.state_enabled }, image);
      states.addState(new int[] {}, stateDownDrawable);
      button.setBackgroundDrawable(states);
      button.requestFocus();
      button.setTypeface(typeface);
      button.setPadding(0, 0, 0, 0);
      
      buttonsLayout.addView(button);
      
      setMLP = new LinearLayout.LayoutParams(viewWide, row);
      setMLP.gravity = Gravity.LEFT;
      
      LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(viewWide, row * 2);
      buttonLP.gravity = Gravity.LEFT;
      buttonsLayout.setLayoutParams(buttonLP);
      
      // One column with no stretching and not focusable, so each PrinterView fills a full-width
      // row and touches reach the rows' own listeners.
      linePrintersGridView.setStretchMode(GridView.NO_STRETCH);
      linePrintersGridView.setSmoothScrollbarEnabled(true);
      linePrintersGridView.setNumColumns(1);
      linePrintersGridView.setHorizontalSpacing(5);
      linePrintersGridView.setVerticalSpacing(0);
      linePrintersGridView.setFocusable(false);
      
      // The grid is exactly scrollHeight tall and scrolls within it when the rows need more space.
      LinearLayout.LayoutParams setXYZ = new LinearLayout.LayoutParams(viewWide, scrollHeight);
      setXYZ.setMargins(0, 0, 0, 0);
      setXYZ.gravity = Gravity.LEFT;
      
      linePrintersGridView.setLayoutParams(setXYZ);
      
      mainView.addView(linePrintersGridView, setXYZ);
      
      main.addView(tableHeaderLayout, setMLP);
      
      setXYZ = new LinearLayout.LayoutParams(viewWide - column, 1);
      setXYZ.setMargins(column/2, 0, column/2, 0);
      main.addView(lineView, setXYZ);

      setMLP = new LinearLayout.LayoutParams(viewWide, scrollHeight);
      setMLP.setMargins(0, 0, 0, 0);
      setMLP.gravity = Gravity.BOTTOM;
      main.addView(mainView, setMLP);
      
      main.addView(buttonsLayout);
   }

   /**
    * This method makes the select printer screen visible and allows the user to interact with it.
    */
   public void showScreen(String xml, boolean isGiftReceipt, boolean summarizeItems)
   {
      // Stored here so the accept button later knows what to print; the orientation is then forced
      // to the one read in initialize.
      printXml = xml;
      printGiftReceipt = isGiftReceipt;
      printSummarizeReceipt = summarizeItems;
      scrollLayout.removeAllViews();

      if (portrait)
         program.setPortrait();
      else
         program.setLandscape();
      
      show();
   }

   /**
    * Clears the scroll layout and shows the screen again.
    */
   public void redisplayScreen()
   {
      scrollLayout.removeAllViews();
      show();
   }

   /**
    * Sets the list of printers. This can be called only after the screen has been initialized. 
    * Each entry in the vector of printer descriptions is shown as a selectable row on the screen.
    * @param printers is a Vector containing a String list of descriptions of printers.
    */
   public void setPrinters(Vector printers)
   {
      // An empty vector is stored but builds no rows and leaves any earlier rows and adapter in
      // place without showing the dialog.
      this.printersList = printers;
      if (printers.isEmpty() == false)
      {
         if (printerViews == null)
            printerViews = new Vector();
         else
            printerViews.clear();
         
         int cnt = printers.size();
         for (int i = 0; i < cnt; i++)
         {
            String printerDescription = (String)printers.get(i);
            // The index passed as offset lets the adapter recognise a recycled view that already
            // shows this position.
            PrinterView printerView = new PrinterView(program.getContext(), printerDescription, i);
            printerView.setOnTouchListener(new View.OnTouchListener()
            {
               // Acts on ACTION_DOWN only, and returns true so the row consumes every touch event.
               public boolean onTouch(View v, MotionEvent event)
               {
                  if (event.getAction() == MotionEvent.ACTION_DOWN)
                  {
                     PrinterView view = (PrinterView)v;
                     view.playSoundEffect(SoundEffectConstants.CLICK);
                     setPrinterSelected(view);
                  }
                  
                  return true;
               }
            });
            
            printerView.setOrientation(LinearLayout.HORIZONTAL);
            // The grid is an AbsListView, so rows need its LayoutParams type; the width spans the
            // whole dialog and the height follows the content.
            printerView.setLayoutParams(new AbsListView.LayoutParams(viewWide, AbsListView.LayoutParams.WRAP_CONTENT));
            printerView.setPadding(0, 5, 0, 5);
            // A description equal to the localized Default literal, ignoring case, starts out
            // ticked.
            if (printerDescription.compareToIgnoreCase(program.getLiteral("Default")) == 0)
               printerView.selected = true;
            printerViews.add(printerView);
         }

         // A new adapter is set on every call so the grid shows only the rows just built.
         gridViewAdapter = new PrintersAdapter(program.getContext(), printerViews);
         linePrintersGridView.setAdapter(gridViewAdapter);
         
         show();
      }
   }
   
   /**
    * Returns the description of the first ticked row in list order, or an empty string if none is
    * ticked.
    */
   private String getSelectedPrinter()
   {
      int cnt = printerViews.size();
      for (int i = 0; i < cnt; i++)
      {
         PrinterView checkView = (PrinterView)printerViews.get(i);
         if (checkView.selected)
         {
            return checkView.printerDescription;
         }
      }
      
      return "";
   }
   
   /**
    * Toggles the tapped row and clears every other row, so afterwards at most one row is ticked;
    * tapping the ticked row again unticks it.
    */
   void setPrinterSelected(PrinterView printerView)
   {
      // Setting the adapter again resets the grid's scroll position, so the first visible position
      // is saved here and restored at the end.
      int visibleItem = linePrintersGridView.getFirstVisiblePosition();

      int cnt = printerViews.size();
      for (int i = 0; i < cnt; i++)
      {
         PrinterView checkView = (PrinterView)printerViews.get(i);
         if (checkView == printerView)
         {
            checkView.selected = !checkView.selected;
            printerViews.set(i, checkView);
         }
         else
         {
            checkView.selected = false;
            printerViews.set(i, checkView);            
         }
      }

      gridViewAdapter.notifyDataSetChanged();
      linePrintersGridView.invalidateViews();
      linePrintersGridView.setAdapter(gridViewAdapter);
      linePrintersGridView.setSelection(visibleItem);
   }
   
   /**
    * Supplies the printer rows to the grid view.
    */
   public class PrintersAdapter extends BaseAdapter
   {
      private Vector printers;
      private Context context;

      public PrintersAdapter(Context context, Vector printerList)
      {
         this.context = context;
         this.printers = printerList;
      }

      @Override
      public int getCount()
      {
         // A null list counts as zero rows.
         if (printers == null)
            return 0;
         return printers.size();
      }

      @Override
      public Object getItem(int position)
      {
         // The grid only needs getView, so items and ids are not supplied.
         return null;
      }

      @Override
      public long getItemId(int position)
      {
         return 0;
      }
      
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         PrinterView view = null;
         PrinterView printerView = null;

         // A recycled view that already shows this position is returned as it is; otherwise the
         // stored row for the position is rebuilt and returned, whatever convertView was.
         if (convertView != null)
         {
            view = (PrinterView)convertView;
            if (view.offset == position)
               return view;

            printerView = (PrinterView)printers.get(position);
         }
         else
         {
            printerView = (PrinterView)printers.get(position);
         }
         
         // Clears the old children, including the shared checkbox, so it can be added again
         // without already having a parent.
         printerView.removeAllViews();

         // The description cell is 3 columns wide with a 2-column start margin.
         LinearLayout.LayoutParams setNLP = new LinearLayout.LayoutParams(column * 3, row);
         setNLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
         setNLP.setMargins(column * 2, 0, 0, 0);
         
         TextView printerDescriptionLabel = new TextView(program.getContext());
         printerDescriptionLabel.setTextSize(rowTextSize);
         if (isRtl)
            printerDescriptionLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
         else
            printerDescriptionLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
         printerDescriptionLabel.setTypeface(typeface);
         printerDescriptionLabel.setPadding(0, 0, 0, 0);
         printerDescriptionLabel.setText(printerView.printerDescription);
         printerDescriptionLabel.setBackgroundColor(Color.TRANSPARENT);
         printerDescriptionLabel.setTextColor(rowTextColor);

         // The tick mark follows the row's selected flag, which is how setPrinterSelected's
         // changes appear after the adapter is refreshed.
         printerView.selectCheckBox.setChecked(printerView.selected);
         printerView.selectCheckBox.setGravity(Gravity.CENTER);
         
         LinearLayout.LayoutParams setABC = new LinearLayout.LayoutParams(printerView.checkBoxSize, printerView.checkBoxSize);
         setABC.gravity = Gravity.CENTER;
         // Centres the checkbox in one column and then shifts it right by four tenths of a column;
         // for column 77 and checkBoxSize 40 that is 18 + 28 = 46 pixels.
         int leftMargin = ((column - printerView.checkBoxSize) / 2) + ((column / 10) * 4);
         setABC.setMargins(leftMargin, 0, 0, 0);

         if (isRtl)
         {
            printerView.addView(printerDescriptionLabel, setNLP);
            printerView.addView(printerView.selectCheckBox, setABC);
         }
         else
         {
            printerView.addView(printerView.selectCheckBox, setABC);
            printerView.addView(printerDescriptionLabel, setNLP);
         }

         return printerView;
      }
   }
   
   /**
    * One grid row holding a printer description, its index in the list, the selected flag and a
    * checkbox that only displays that flag.
    */
   class PrinterView extends LinearLayout
   {
      CheckBox selectCheckBox = null;
      LinearLayout optionLine = null;
      String printerDescription;
      public int checkBoxSize = 0;
      public boolean selected = false;
      
      /**
       * Position of this row in the printer list, used by the adapter to recognise a recycled
       * view.
       */
      final int offset;
      public PrinterView(Context context, String printerDescription, int offset)
      {
         super(context);
         setOrientation(VERTICAL);
         this.printerDescription = printerDescription;
         this.offset = offset;
         selectCheckBox = new CheckBox(context);
         // Pressed or checked shows the checked image and focused or default shows the unchecked
         // one; the first matching entry wins, so entry order matters.
         StateListDrawable sld = new StateListDrawable();
         sld.addState(new int[]{android.R.attr.state_pressed}, selectPrinterButtonOnDrawable);
         sld.addState(new int[]{android.R.attr.state_focused}, selectPrinterButtonOffDrawable);
         sld.addState(new int[]{android.R.attr.state_checked}, selectPrinterButtonOnDrawable);
         sld.addState(new int[]{}, selectPrinterButtonOffDrawable);
         selectCheckBox.setButtonDrawable(sld);
         // The checkbox cell is sized from the checked image's intrinsic width, used for both its
         // width and height.
         checkBoxSize = selectPrinterButtonOnDrawable.getIntrinsicWidth();
         // Not clickable, so taps fall through to the row's touch listener, which owns selection.
         selectCheckBox.setClickable(false);
         selectCheckBox.setPadding(0, 0, 0, 0);
      }
   }

}
