/*
 * Builds a point-of-sale menu panel as a 7-column by 11-row grid of buttons and sends button
 * presses to the host program. initialize reads the position, size, font, colour and orientation
 * options, creates the root FrameLayout and the inner RelativeLayout, and attaches them to the
 * host activity and, when a tab name is given, to its tab bar. showPage then rebuilds the grid:
 * the keyset's "TOP" buttons fill the first two rows, the chosen page fills the rows below, and
 * empty cells get hidden filler buttons so every cell can anchor its neighbours. Each real button
 * calls keyClicked, which acts on the button's type string and may change currentPage or
 * currentKeyset and redraw. initialize must run before showPage, because showPage uses main and
 * layout without checking them.
 */
package Mobile.Foodservice.Modules;

import Mobile.Android.AccuPOSModule;
import Mobile.Android.ButtonsView;
import Mobile.Android.TabBarEnabled;
import Mobile.Android.Utility;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Vector;

import mobile.pos.AccuPOS;
import mobile.pos.MenuButton;

public class FoodServiceMenusView implements AccuPOSModule, TabBarEnabled, ButtonsView
  {
  AccuPOS program = null;
  String currentKeyset="";
  String currentPage="";
  FrameLayout main = null;
  RelativeLayout layout=null;
  String partialText="";
  private ScaleGestureDetector mScaleDetector;
  private float scaleFactor = 1.f;
  private float lastScaleFactor = 1.f;
  /**
   * Indexed as [column][row]. A button spanning several cells is stored in each of them, and its
   * added flag makes sure it is laid out only once.
   */
  MenuButton[][] matrix = null;
  /**
   * top, left, width and height are percentages of the device screen, read from the options in
   * initialize and turned into pixels in showPage.
   */
  int top = 0;
  int left = 0;
  int width = 0;
  int height = 0;
  int viewWide=0;
  int viewHigh=0;
  int viewTop=0;
  int viewLeft=0;
  boolean portrait=true;
  int fontSmallSize=8;
  int fontMediumSize=10;
  int fontLargeSize=14;
  Typeface typeface=null;
  LinearLayout mainPanel=null;
  int background=0;
  boolean hideView=false;

  public FoodServiceMenusView(AccuPOS p)
    {
    program = p;
    }

  public String getType(){return "Menu";}

  /**
   * Each branch compares the button's type without regard to case, and no two type strings are
   * equal, so a press triggers at most one action. Buttons with a null type do nothing.
   */
  public void keyClicked(View view)
    {
    program.good();
    MenuButton key = (MenuButton)view;
    if (key.type == null) return;
    String type = key.type;
    if (type.compareToIgnoreCase("Page") == 0)
      showPage(key.text, currentKeyset);
    if (type.compareToIgnoreCase("Keyset") == 0)
      {
      currentKeyset = key.text;
      showPage(currentPage, currentKeyset);
      }
    if (type.compareToIgnoreCase("GeneralDiscount") == 0)
      {
      String cmd = key.text;
      program.setDiscountItem(cmd);
      }
    if (type.compareToIgnoreCase("Item") == 0)
      {
      // Partial item buttons build up a code over several presses. For example, a partial press
      // "12" followed by a normal item press "A" sends setItem("12A", "") and then clears the
      // buffer.
      if (key.partialText)
        partialText += key.text;
      else
        {
        partialText +=key.text;
        program.setItem(partialText,"");
        partialText="";
        }
      }
    if (type.compareToIgnoreCase("Level") == 0)
      {
      // If the text is not a number, or is zero or negative, level stays at or below zero and the
      // price level is left as it is.
      int level = 0;
      try
        {
        level = Integer.parseInt(key.text);
        }
      catch (Exception ex) {}
      if (level > 0)
        program.setOrderPriceLevel(level);
      }
    // A manual price is applied only when hasAccess grants the flag shown. A value that cannot be
    // parsed opens an error dialog and nothing else changes.
    if (type.compareToIgnoreCase("Price") == 0 && program.hasAccess(524288L))
      {
      try
        {
        double p = Double.valueOf(key.text);
        program.setManualPrice(p);
        }
      catch (NumberFormatException ex)
        {
        String t = program.getLiteral("Item Price Error");
        String text = program.getLiteral("Item Price button value is invalid");
        String ok = program.getLiteral("OK");
        program.showMessageDialog(t, text, ok, fontSmallSize, 0);
        }
      }
    // Unlike Price, Quantity has no access check. It shows the same kind of error dialog when the
    // button text is not a number.
    if (type.compareToIgnoreCase("Quantity") == 0)
      {
      try
        {
        double p = Double.valueOf(key.text);
        program.setManualQuantity(p);
        }
      catch (NumberFormatException ex)
        {
        String t = program.getLiteral("Item Quantity Error");
        String text = program.getLiteral("Item Quantity button value is invalid");
        String ok = program.getLiteral("OK");
        program.showMessageDialog(t, text,ok, fontSmallSize, 0);
        }
      }
    if (type.compareToIgnoreCase("ItemDiscount") == 0)
      {
      program.setItemDiscountPercent(key.text);
      }
    if (type.compareToIgnoreCase("SaleDiscount") == 0)
      {
      program.setSaleDiscountPercent(key.text);
      }
    if (type.compareToIgnoreCase("Tare") == 0)
      {
      // An unparseable tare value is silently ignored, with no dialog.
      try
        {
        double p = Double.valueOf(key.text);
        program.setTareValue(p);
        }
      catch (NumberFormatException ex) {}
      }
    }

    /**
     * Rebuilds the whole grid from scratch. It clears layout, mainPanel and main, makes a new
     * mainPanel holding layout, and places mainPanel in main at the percentage-derived position,
     * before any buttons are laid out.
     */
    public void showPage(String pageName, String keyset)
      {
      if (portrait)
       program.setPortrait();
      else
       program.setLandscape();

      int rows=0;
      int columns=0;

      Hashtable keysets = program.getKeysets();
      layout.removeAllViews();
      if (mainPanel != null)
           mainPanel.removeAllViews();
      if (main.getChildCount() > 0)
           main.removeAllViews();

      main.setFocusable(false);
      layout.setFocusable(false);

      Resources res = program.getResources();
      float den = res.getDisplayMetrics().density;

      columns = 7;
      rows=11;
      // grid of 7 columns by 11 rows: two keyset rows on top, then the page rows
      matrix = new MenuButton[columns][rows];

      Point size = program.getDeviceScreenSize(portrait,false);
      int wide = size.x;
      int high = size.y;
      // All of this is integer arithmetic, so Math.round has nothing to round. For example, width
      // 50 on an 800-pixel-wide screen gives totalWide 400 and btnWide (400-8)/7 = 56.
      int totalWide = Math.round(((width * wide)/100));
      int totalHigh = Math.round(((height * high)/100));
      int btnWide = Math.round((totalWide-8)/columns);
      int btnHigh = Math.round((totalHigh-8)/rows);
      // high is raised by one only after btnHigh is computed, so the panel height and top offset
      // use the screen height plus one. For example, height 100 on a 1280-pixel screen gives
      // btnHigh 1272/11 = 115 but viewHigh 1281.
      high = high+1;
      viewWide = Math.round(((width * wide)/100));
      viewHigh = Math.round(((height * high)/100));
      viewTop = Math.round(((top * high)/100));
      viewLeft = Math.round(((left * wide)/100));
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWide,viewHigh);
      lp.setMargins(viewLeft,viewTop,0,0);
      lp.gravity = Gravity.TOP;

      mainPanel = new LinearLayout(program);
      mainPanel.setBackgroundColor(background);
      LinearLayout.LayoutParams lpside = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
      lpside.setMargins(0,8,0,0);
      mainPanel.addView(layout,lpside);
      main.addView(mainPanel,lp);

      if (keysets != null)
        {
        // Keysets are keyed in upper case. When the requested keyset is missing, the code falls
        // back to whichever value the Hashtable enumeration returns first.
        Hashtable menuHash = (Hashtable)keysets.get(keyset.toUpperCase());
        if (menuHash == null)
          {
          Vector v = new Vector(keysets.values());
          menuHash = (Hashtable)v.get(0);
          }
        if (menuHash != null)
          {
          Vector bv= (Vector)menuHash.get("TOP");
          // Top-row buttons get ids 6000+i and page buttons 6200+i. The layout pass relies on
          // these ids both for BELOW/RIGHT_OF anchoring and for telling real buttons (6000 or
          // higher) from fillers.
          int btnId = 6000;
          if (bv != null)
            {
            int size0 = bv.size();
            for(int i = 0;i<size0;i++)
              {
              MenuButton key = (MenuButton)bv.get(i);
              // added is reset on every rebuild, because the same MenuButton objects are reused
              // each time the page is shown.
              key.added=false;
              key.setOnClickListener(new View.OnClickListener()
                {
                //handle the button click - update the screen
                public void onClick(View view)
                  {
                  keyClicked(view);
                  }
                });
              key.setFocusable(false);
              // The drawable name is the image name in lower case, cut at the first underscore
              // when that underscore is not the first character. Names that match no drawable fall
              // back to "base".
              String img = key.imageName.toLowerCase();
              int ndx = img.indexOf("_");
              if (ndx > 0)
               img = img.substring(0,ndx);
              int imgResource = program.getResources().getIdentifier(img, "drawable", program.getPackageName());
              if (imgResource <= 0)
                imgResource = program.getResources().getIdentifier("base", "drawable", program.getPackageName());
              int imgDown = program.getResources().getIdentifier("down", "drawable", program.getPackageName());
              StateListDrawable sld = new StateListDrawable();
              // StateListDrawable uses the first state set that matches, so the pressed image wins
              // over focused, and the empty state set acts as the default.
              sld.addState(new int[]{android.R.attr.state_pressed}, program.getResources().getDrawable(imgDown));
              sld.addState(new int[]{android.R.attr.state_focused}, program.getResources().getDrawable(imgResource));
              sld.addState(new int[]{},program.getResources().getDrawable(imgResource));
              key.setBackgroundDrawable(sld);

              key.setId(btnId + i);
              key.setOnKeyListener(new View.OnKeyListener()
                {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event)
                  {
                  // Enter is passed on to the host's onKeyDown. Returning false leaves the event
                  // unconsumed, so the view's normal key handling still runs.
                  if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    program.onKeyDown(keyCode, event);
                   return false;
                  }
                });
              key.setTypeface(typeface);
              key.setTextColor(key.textColor);
              key.setTextSize(fontSmallSize);
              // The font size goes from small to medium to large as the name gets shorter. For
              // example, "Burger" (6 characters) gets fontMediumSize and "OK" (2 characters) gets
              // fontLargeSize. A null name keeps fontSmallSize.
              if (key.name != null && key.name.length() < 10)
                key.setTextSize(fontMediumSize);
              if (key.name != null && key.name.length() < 3)
                  key.setTextSize(fontLargeSize);

              try
                {
                for (int x1=0;x1<key.wide;x1++)
                  {
                  for (int y1=0;y1<key.high;y1++)
                    {
                    // Top-row rows and columns are 1-based. A button at column 3, row 1 with wide
                    // 2 and high 1 fills matrix[2][0] and matrix[3][0]. A span that runs past the
                    // grid throws, the button's position is printed, and the cells already written
                    // stay filled.
                    matrix[key.column-1+x1][key.row-1+y1] = key;
                    }
                  }
                }
              catch (Exception ex)
                {
                System.out.println("row " + key.row + "  column " + key.column);
                }
              }
            // filler buttons get ids below 6000 and are hidden when laid out
            int fillerId = size0 + 100;
            // Only the two keyset rows are filled here. The page rows get their fillers after the
            // page buttons are placed.
            for(int k = 0;k<2;k++)
              {
              try
                {
                for (int l = 0; l < 7; l++)
                  {
                  if (matrix[l][k] == null)
                    {
                    matrix[l][k] = new MenuButton(program);
                    matrix[l][k].setId(fillerId++);
                    matrix[l][k].name="";
                    }
                  }
                }
              catch (Exception ex)
                {
                ex.getMessage();
                break;
                }
              }
            }
          if (menuHash != null)
            {
            currentPage = pageName;
            // Page names are looked up in upper case. A missing page falls back to the first value
            // the keyset's Hashtable enumerates, which can be the "TOP" vector itself.
            bv= (Vector)menuHash.get(pageName.toUpperCase());
            if (bv == null)
              {
              Vector v = new Vector(menuHash.values());
              bv = (Vector)v.get(0);
              }
            if (bv != null)
              {
              int btnId2 = 6200;
              int size0 = bv.size();
              for(int i = 0;i<size0;i++)
                {
                MenuButton key = (MenuButton)bv.get(i);
                key.added=false;
                key.setOnClickListener(new View.OnClickListener()
                  {
                  //handle the button click - update the screen
                  public void onClick(View view)
                    {
                    keyClicked(view);
                    }
                  });
                key.setOnKeyListener(new View.OnKeyListener()
                  {
                  @Override
                  public boolean onKey(View view, int keyCode, KeyEvent event)
                    {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                      program.onKeyDown(keyCode, event);
                    return false;
                    }
                  });
                key.setFocusable(false);
                String img = key.imageName.toLowerCase();
                int ndx = img.indexOf("_");
                if (ndx > 0)
                  img = img.substring(0, ndx);
                int imgResource = program.getResources().getIdentifier(img, "drawable", program.getPackageName());
                if (imgResource <= 0)
                  imgResource = program.getResources().getIdentifier("base", "drawable", program.getPackageName());
                String img2 = img+"down";
                // Page buttons first look for a pressed image named after their own image plus
                // "down", and only use the shared "down" drawable when that is absent.
                int imgDown = program.getResources().getIdentifier(img2, "drawable", program.getPackageName());
                if (imgDown == 0)
                  imgDown = program.getResources().getIdentifier("down", "drawable", program.getPackageName());
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[]
                                 {android.R.attr.state_pressed}, program.getResources().getDrawable(imgDown));
                sld.addState(new int[]
                                 {android.R.attr.state_focused}, program.getResources().getDrawable(imgResource));
                sld.addState(new int[]
                                 {}, program.getResources().getDrawable(imgResource));
                key.setBackgroundDrawable(sld);
                key.setId(btnId2+i);
                key.setTypeface(typeface);
                key.setTextColor(key.textColor);
                key.setTextSize(fontSmallSize);
                if (key.name != null && key.name.length() < 10)
                  key.setTextSize(fontMediumSize);
                if (key.name != null && key.name.length() < 3)
                    key.setTextSize(fontLargeSize);

                try
                  {
                  for (int x = 0; x < key.wide; x++)
                    {
                    for (int y = 0; y < key.high; y++)
                      {
                      // Page rows are offset by two so that they sit below the keyset rows. For
                      // example, page row 1 lands in matrix row index 2.
                      matrix[key.column - 1 + x][key.row + 1 + y] = key;
                      }
                    }
                  }
                catch (Exception ex)
                  {
                  System.out.println("row " + key.row + "  column " + key.column);
                  }
                }
              // This pass covers all 11 rows, so if the keyset had no "TOP" vector, the first two
              // rows are also filled with fillers here.
              int fillerId2 = size0 + 200;
              for(int k = 0;k<11;k++)
                {
                try
                  {
                  for (int l = 0; l < 7; l++)
                    {
                    if (matrix[l][k] == null)
                      {
                      matrix[l][k] = new MenuButton(program);
                      matrix[l][k].setId(fillerId2++);
                      matrix[l][k].name="";
                      }
                    }
                  }
                catch (Exception ex)
                  {
                  ex.getMessage();
                  break;
                  }
                }
              // Cells are visited row by row, left to right, so a spanning button is first reached
              // at its top-left cell. That is where it is added, sized wide*btnWide by
              // high*btnHigh. Later cells it covers are skipped because added is already true.
              for(int k = 0;k<11;k++)
                {
                try
                  {
                  for (int l = 0; l < 7; l++)
                    {
                    if (!matrix[l][k].added)
                      {
                      RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(matrix[l][k].wide * btnWide, matrix[l][k].high * btnHigh);
                      if (k == 0)
                        lp1.addRule(RelativeLayout.ALIGN_TOP);
                      else
                        lp1.addRule(RelativeLayout.BELOW, matrix[l][k - 1].getId());
                      if (l == 0)
                        lp1.addRule(RelativeLayout.ALIGN_LEFT);
                      else
                        lp1.addRule(RelativeLayout.RIGHT_OF, matrix[l - 1][k].getId());
                      matrix[l][k].setLayoutParams(lp1);
                      matrix[l][k].setText(matrix[l][k].name);
                      matrix[l][k].setPadding(2,2,2,2);
                      layout.addView(matrix[l][k],lp1);
                      matrix[l][k].added=true;
                      // Fillers keep their place in the RelativeLayout chain but are not shown.
                      // INVISIBLE still takes up space, whereas GONE would not.
                      if (matrix[l][k].getId() < 6000)
                        matrix[l][k].setVisibility(View.INVISIBLE);
                      }
                    }
                  }
                catch (Exception ex)
                  {
                   ex.getMessage();
                   break;
                  }
                }
              }
            }
          }
        }
      try
        {
        // Any exception from show is caught, and its text is built but not used.
        this.show();
        }
      catch (Exception ex)
        {
        String msg = Utility.getExceptionText(ex);
        }
      }

  public void refreshCurrentPage()
    {
    }

  public void bringToFront()
    {

    main.setVisibility(View.VISIBLE);
    }

  public void hide()
    {
    hide(false);
    }

  /**
   * Hides the panel only when AutoHide was set, when the host reports the tables main screen, or
   * when override is true. Otherwise the call has no effect.
   */
  public void hide(boolean override)
    {
    if (hideView || this.program.isTablesMainScreen() || override ==true)
      main.setVisibility(View.INVISIBLE);
    }

  /**
   * Besides making main visible and raising it, this sets the host's orientation and "MAIN" menu,
   * marks this module as the active tab, and shows the quick bar. showPage calls it at the end of
   * every rebuild.
   */
  public void show()
    {

    if (portrait)
      program.setPortrait();
    else
       program.setLandscape();
    program.setMenu("MAIN");
    main.setVisibility(View.VISIBLE);
    main.bringToFront();
    main.invalidate();
    program.setTabActive(this);
    program.showQuickbar();
    }

  @Override
  public void updateButtonImage(int buttonId, double price)
    {
    }

  public void gotFocus()
    {
    program.setTabActive(this);
    }

  public void setTabBackground()
    {
    }

  public void showCurrentOrderTotal()
    {
    }

  /**
   * Everything, including creating main and layout, happens only when options is non-null. A
   * non-numeric Top, Left, Width, Height or font size value makes Integer.parseInt throw out of
   * this method.
   */
  public void initialize(Hashtable options)
    {
    String tabName = "";
    String fontName = "";
    String fontStyle = "";
    int drawStyle =0;
    String temp="";
    if (options != null)
      {
        temp = (String)options.get("Top");
        if (temp != null && temp.length() > 0)
          top = Integer.parseInt(temp);
        temp = (String)options.get("Left");
        if (temp != null && temp.length() > 0)
          left = Integer.parseInt(temp);
        temp = (String)options.get("Width");
        if (temp != null && temp.length() > 0)
          width = Integer.parseInt(temp);
        temp = (String)options.get("Height");
        if (temp != null && temp.length() > 0)
          height = Integer.parseInt(temp);

        temp = (String)options.get("AutoHide");
        if (temp != null && !temp.isEmpty())
          hideView=Boolean.parseBoolean(temp);
        tabName = (String)options.get("TabName");
        String keyset = (String)options.get("Keyset");
        if (keyset == null) keyset = "";
        // The keyset option becomes both this view's current keyset and the host's startingKeyset.
        // A missing option becomes an empty string.
        currentKeyset = keyset;
        program.startingKeyset = keyset;
        main = new FrameLayout(program);
        main.setOnKeyListener(new View.OnKeyListener()
        {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event)
          {
            return false;
          }
        });

        layout = new RelativeLayout(program);
        layout.setFocusable(false);
        layout.setOnKeyListener(new View.OnKeyListener()
        {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event)
          {
            return false;
          }
        });
        layout.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          @Override
          public void onFocusChange(View v, boolean hasFocus)
          {
            if (hasFocus)
              gotFocus();
          }
        });
         layout.setOnClickListener(new View.OnClickListener()
         {
          @Override
          public void onClick(View v)
          {
          }
        });
        temp = (String)options.get("Orientation");
        // Only "Landscape", in any case, switches orientation. Any other value or a missing option
        // keeps portrait.
        if (temp != null && temp.compareToIgnoreCase("Landscape") == 0)
          portrait = false;
        temp = (String)options.get("BackgroundColor");
        if (temp != null && temp.length() > 0)
        {
        try
          {
          // The parsed colour is also kept in background for the mainPanel that showPage creates.
          // A colour string that cannot be parsed falls back to transparent.
          background = Color.parseColor(temp);
          layout.setBackgroundColor(background);
          }
        catch (Exception ex)
          {
          background=Color.TRANSPARENT;
          layout.setBackgroundColor(Color.TRANSPARENT);
          }
        }
        program.addContentView(main, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fontName = (String) options.get("FontName");
        // Underscores in the font name become spaces. Without a FontName option, the system Arial
        // family is used.
        if (fontName != null && fontName.length() > 0)
          fontName=fontName.replaceAll("_", " ");
        else
          fontName="android:arial";
        fontStyle = (String) options.get("FontStyle");
        temp = (String)options.get("FontSmallSize");
        if (temp != null && temp.length() > 0)
          fontSmallSize = Integer.parseInt(temp);
        temp = (String)options.get("FontMediumSize");
        if (temp != null && temp.length() > 0)
          fontMediumSize = Integer.parseInt(temp);
        temp = (String)options.get("FontLargeSize");
        if (temp != null && temp.length() > 0)
          fontLargeSize = Integer.parseInt(temp);

        drawStyle = Typeface.NORMAL;
        if (fontStyle == null) fontStyle="Plain";
        if (fontStyle.compareToIgnoreCase("BOLD") == 0)
          drawStyle = Typeface.BOLD;
        if (fontStyle.compareToIgnoreCase("ITALIC") == 0)
          drawStyle = Typeface.ITALIC;
        if (fontStyle.compareToIgnoreCase("BOLDITALIC") == 0)
          drawStyle = Typeface.BOLD_ITALIC;
        String temp1 = fontName + ".ttf";
        // A name containing "android:" has its first eight characters removed and is created as a
        // system font family. Any other name is loaded from assets as the lower-cased name plus
        // ".ttf".
        if (fontName.toLowerCase().contains("android:"))
          {
           fontName = fontName.substring(8);
           typeface = Typeface.create(fontName, drawStyle);
          }
        else
          {
           try
             {
             Typeface tp = Typeface.createFromAsset(program.getAssets(), temp1.toLowerCase());
             typeface = tp;
             }
            catch(Exception e)
              {
              // When the asset font cannot be loaded, typeface stays null and buttons are later
              // given a null typeface.
              Toast.makeText(program, "Font " + temp1 + " doesn't exist for this app", Toast.LENGTH_LONG).show();
              }
          }
      }
    if (tabName != null && tabName.length() > 0)
      {
      program.addToTabBar(this, tabName);
      }
    if (tabName != null && tabName.length() > 0)
      setTabBackground();
    }

  public void tabClicked()
    {
    }

  /**
   * Only activation is handled. Deactivation does nothing here, and hiding is left to hide().
   */
  public void tabActivated(boolean on)
    {
    if (on)
      show();
    }
  }
