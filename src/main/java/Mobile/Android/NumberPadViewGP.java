/*
 * Builds and controls an on-screen numeric keypad that sits over the host screen as a full-screen
 * overlay. The keypad has a 3-by-4 grid of buttons: 7 8 9, 4 5 6, 1 2 3, then period, zero and an
 * accept key. initialize reads position and size as screen percentages, builds the view tree once
 * and adds it to the core's root view. hide, bringToFront and showPad then only toggle the
 * visibility of that tree, so they need initialize to have run first with a non-null setup. Each
 * button press posts a message with code 20 and a key-code array to the core's message handler.
 */
package Mobile.Android;

import QuasaLix.Font;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class NumberPadViewGP implements NumberPadViewBase
{
  // Main View Properties

  private FrameLayout main = null;
  /**
   * RelativeLayout that holds the twelve buttons; its children are placed by RIGHT_OF and BELOW
   * rules against each other's ids.
   */
  private RelativeLayout layout = null;
  /**
   * Horizontal panel sized and positioned inside main; it holds the padded subPanel that wraps
   * layout.
   */
  private LinearLayout mainPanel = null;
  /**
   * top, left, width and height are percentages of the device screen read from the setup table,
   * not pixels; they stay 0 when a key is missing or empty.
   */
  private int top = 0;
  private int left = 0;
  private int width = 0;
  private int height = 0;
  /**
   * Shared core that supplies the context, colours, fonts, images, orientation switching, the root
   * view and the message handler the buttons post to.
   */
  private AccuPOSCore program;

  public NumberPadViewGP(AccuPOSCore programCore)
  {
    // Only the core reference is stored here; no views exist until initialize is called.
    program = programCore;
  }

  public void hide()
  {
    // main is created only inside initialize when setup is non-null, so this must be called after
    // that. INVISIBLE keeps the overlay's layout space, unlike GONE.
    main.setVisibility(View.INVISIBLE);
  }

//=============================================================

  @Override
  public void bringToFront()
  {
    // Unlike showPad, this only makes the overlay visible again; it neither reorders it above
    // sibling views nor changes the screen orientation.
    main.setVisibility(View.VISIBLE);
  }

//=============================================================
// showPad
//
// Display the NumberPad View.

  private int viewWide = 0;
  /**
   * Pixel geometry derived in initialize from the percentage fields and the device size; it is
   * used for mainPanel's size and margins.
   */
  private int viewHigh = 0;
  private int viewTop = 0;
  private int viewLeft = 0;

  /**
   * Only a setup Orientation value of "Landscape" in any letter case turns this off. showPad uses
   * it to put the device back into the orientation the pad was laid out for.
   */
  private boolean portrait = true;
  private int backgroundColor = Color.TRANSPARENT;
  /**
   * Shared normal and pressed images for the eleven non-accept buttons; each button wraps them in
   * its own StateListDrawable.
   */
  private Drawable numPadDrawable;
  private Drawable numPadDownDrawable;
  private int textSize;
  private int keypadBackground = Color.TRANSPARENT;

  @Override
  public void showPad()
  {
    // The orientation is reapplied before showing, because the pixel geometry was computed for
    // this orientation's screen size.
    if (portrait)
    {
      program.setPortrait();
    }
    else program.setLandscape();
    main.setVisibility(View.VISIBLE);
    // This raises main above its siblings in the root view, so the overlay is drawn on top of and
    // receives touches before the views it covers.
    main.bringToFront();
    main.invalidate();
  }

//=============================================================

  private int textColor = 0;
  
  @Override
  public void initialize(Hashtable setup)
  {
    // Read before the setup null check, so textColor is set even when no layout is built.
    textColor = program.getTextColor("MAIN_NUMBER_PAD_TEXT");
    int x, y;

    // Create a View to hold the main Buttons.

    layout = new RelativeLayout(program.getContext());
    // The button container is non-focusable, so the keypad does not pull keyboard focus away from
    // whatever field is receiving the keys.
    layout.setFocusable(false);
    mainPanel = new LinearLayout(program.getContext());

    // Get NumberPad Setup information.

    backgroundColor = Color.TRANSPARENT;
    keypadBackground = Color.TRANSPARENT;
    // With a null setup, nothing is built and main stays null; every other method then has nothing
    // to act on.
    if (setup != null)                              // just in case it was not sent !
    {
      String str;

      str = (String)setup.get("Top");
      if ((str != null) && (str.length() > 0))
      {
        // Integer.parseInt throws NumberFormatException for non-numeric text, which would abort
        // initialize before any view is added.
        top = Integer.parseInt(str);
      }

      str = (String)setup.get("Left");
      if ((str != null) && (str.length() > 0))
      {
        left = Integer.parseInt(str);
      }

      str = (String)setup.get("Width");
      if ((str != null) && (str.length() > 0))
      {
        width = Integer.parseInt(str);
      }

      str = (String)setup.get("Height");
      if ((str != null) && (str.length() > 0))
      {
        height = Integer.parseInt(str);
      }

      // determine the orientation of the NumberPad
      String display_orientation = (String)setup.get("Orientation");
      if ((display_orientation != null) && (display_orientation.compareToIgnoreCase("Landscape") == 0))
      {
        portrait = false;
      }

      backgroundColor = program.getBackgroundColor("NUMBERPAD_BACKGROUND");
      keypadBackground = program.getBackgroundColor("NUMBERPAD_BACKGROUND");

      // The orientation is switched before the screen size is queried, so the size returned
      // matches the orientation the pad will be shown in.
      if (portrait)
      {
        program.setPortrait();
      }
      else program.setLandscape();

      Point deviceSize = program.getDeviceScreenSize(portrait, false);
      x = deviceSize.x;
      y = deviceSize.y;
      // The arithmetic is integer, so the division truncates before Math.round is applied. For
      // example, width 33 on a 1080-pixel screen gives 35640 / 100 = 356 pixels, not 356.4. width
      // * x could overflow int only for values far beyond any screen percentage.
      viewWide = Math.round(width * x / 100);
      viewHigh = Math.round(height * y / 100);
      viewLeft = Math.round(left * x / 100);
      viewTop = Math.round(top * y / 100);

      main = new FrameLayout(program.getContext());

      mainPanel.setOrientation(LinearLayout.HORIZONTAL);

      mainPanel.setBackgroundColor(backgroundColor);
      // From here on, x holds the pad width in pixels rather than the screen width; backWide and
      // btnWidth are derived from it.
      x = viewWide;

      main.setOnKeyListener(new View.OnKeyListener()
      {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          // Returning false leaves key events unconsumed, so hardware keys keep flowing to the
          // rest of the view hierarchy while the pad is up.
          return false;
        }
      });

      mainPanel.setOnKeyListener(new View.OnKeyListener()
      {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
          return false;
        }
      });

      // Setting any click listener makes the panel clickable. Taps on the panel's own background
      // are then consumed here instead of falling through to views under the overlay.
      mainPanel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {}
      });

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWide, viewHigh);
      // main fills the whole screen, so these top and left margins place the visible panel at
      // viewLeft, viewTop. For example, left 10 on a 1080-pixel screen puts it 108 pixels from the
      // edge.
      params.setMargins(viewLeft, viewTop, 0, 0);
      params.gravity = Gravity.TOP;
      main.addView(mainPanel, params);

      LinearLayout subPanel = new LinearLayout(program.getContext());
      int backWide = x;
      int backHigh = viewHigh;

      // The button area is 10 pixels smaller than the panel in each direction, and the 5-pixel
      // margins centre it. This leaves a 5-pixel frame of keypadBackground on every side.
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(backWide - 10, backHigh - 10);
      param.gravity = Gravity.CENTER;
      param.setMargins(5, 5, 5, 5);
      param.weight = (float) 0.01;

      // The relative layout holding the buttons is wrapped in a panel of fixed size.
      subPanel.setBackgroundColor(keypadBackground);
      subPanel.addView(layout, param);

      layout.setBackgroundColor(keypadBackground);

      // subPanel fills mainPanel completely; with a single child, the small weight has no other
      // view to share space with.
      param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      param.gravity = Gravity.RIGHT;
      param.weight = (float) 0.01;
      mainPanel.addView(subPanel, param);

      Font font;

      font = program.getFont("NORMAL", "NUM_PAD_FONT");
      textSize = (int)font.size;
      Typeface numPadfont = font.typeface;

      int shift = 0;
      // The button grid is sized to the inner area: three columns across and four rows down. For
      // example, a 432 by 500 pixel pad gives (432 - 10) / 3 = 140 by (500 - 10) / 4 = 122 pixels
      // per button, with any remainder left as unused space at the right and bottom.
      int btnWidth = (x - 10) / 3;
      int btnHeight = (backHigh - 10) / 4;
      // A negative top padding lifts large labels by 6 pixels so they stay vertically centred
      // within the button image.
      if (textSize > 30) shift = -6;

      numPadDrawable = program.getGraphicImage("NUMBER_PAD_BUTTON", btnWidth, btnHeight, "");
      // The pressed image is derived from the normal one, so both share the button size just
      // computed.
      numPadDownDrawable = program.getPressedStateImage("NUMBER_PAD_BUTTON_DOWN", numPadDrawable, true);

      // Create the NumberPad buttons.
      // Digit buttons, top row first.
      Button col1_row1_btn = new Button(program.getContext());
      StateListDrawable col1_row1_sld = new StateListDrawable();
      // A StateListDrawable uses the first entry whose states match, so order matters. The empty
      // state set matches everything and must stay last, and a focused button would show the
      // normal image even while pressed. The digit buttons are made non-focusable below, so for
      // them pressed is the state that changes the image.
      col1_row1_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col1_row1_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col1_row1_sld.addState(new int[] { }, numPadDrawable);
      col1_row1_btn.setBackgroundDrawable(col1_row1_sld);
      // Every button needs a distinct id in layout, because the neighbouring buttons' RIGHT_OF and
      // BELOW rules refer to these ids. The ids are not in grid order, so any change must keep all
      // twelve unique.
      col1_row1_btn.setId(700);
      col1_row1_btn.setTextSize(textSize);
      col1_row1_btn.setTextColor(textColor);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        btnWidth, btnHeight);
      // The top-left anchor of the grid; every other button is positioned relative to this one,
      // directly or through a chain of neighbours.
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      lp.setMargins(0, 0, 0, 0);
      col1_row1_btn.setLayoutParams(lp);
      // Zero padding on the container keeps the grid flush with the inner area, which is exactly
      // three button widths by four button heights.
      layout.setPadding(0, 0, 0, 0);
      layout.addView(col1_row1_btn);
      col1_row1_btn.setText("7");
      col1_row1_btn.setPadding(0, shift, 0, 0);
      col1_row1_btn.setGravity(Gravity.CENTER);
      col1_row1_btn.setTypeface(numPadfont);
      col1_row1_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          // The message object is a two-slot array whose first slot is the Android key code. The
          // second slot stays 0 here, and the handler decides what the key does with message code
          // 20.
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_7;
          program.getMessageHandler().sendMessage(
            program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col1_row2_btn = new Button(program.getContext());
      StateListDrawable col1_row2_sld = new StateListDrawable();
      col1_row2_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col1_row2_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col1_row2_sld.addState(new int[] { }, numPadDrawable);
      col1_row2_btn.setBackgroundDrawable(col1_row2_sld);
      col1_row2_btn.setId(800);
      col1_row2_btn.setTextColor(textColor);
      col1_row2_btn.setTextSize(textSize);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      // RIGHT_OF with ALIGN_PARENT_TOP keeps 8 on the first row, beside 7. Button 9 repeats the
      // pattern against 8.
      lp.addRule(RelativeLayout.RIGHT_OF, col1_row1_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col1_row2_btn.setLayoutParams(lp);
      layout.addView(col1_row2_btn);
      col1_row2_btn.setText("8");
      col1_row2_btn.setPadding(0, shift, 0, 0);
      col1_row2_btn.setGravity(Gravity.CENTER);
      col1_row2_btn.setTypeface(numPadfont);
      col1_row2_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_8;
          program.getMessageHandler().sendMessage(
            program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col1_row3_btn = new Button(program.getContext());
      StateListDrawable col1_row3_sld = new StateListDrawable();
      col1_row3_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col1_row3_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col1_row3_sld.addState(new int[] { }, numPadDrawable);
      col1_row3_btn.setBackgroundDrawable(col1_row3_sld);
      col1_row3_btn.setId(900);
      col1_row3_btn.setTextColor(textColor);
      col1_row3_btn.setTextSize(textSize);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      lp.addRule(RelativeLayout.RIGHT_OF, col1_row2_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col1_row3_btn.setLayoutParams(lp);
      layout.addView(col1_row3_btn);
      col1_row3_btn.setText("9");
      col1_row3_btn.setPadding(0, shift, 0, 0);
      col1_row3_btn.setGravity(Gravity.CENTER);
      col1_row3_btn.setTypeface(numPadfont);
      col1_row3_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_9;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col2_row1_btn = new Button(program.getContext());
      StateListDrawable col2_row1_sld = new StateListDrawable();
      col2_row1_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col2_row1_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col2_row1_sld.addState(new int[] { }, numPadDrawable);
      col2_row1_btn.setBackgroundDrawable(col2_row1_sld);
      col2_row1_btn.setId(400);
      col2_row1_btn.setTextSize(textSize);
      col2_row1_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      // BELOW the 7 key starts the second row at the left edge. ALIGN_LEFT is given without an
      // anchor id here, so the column position comes from having no horizontal rule relative to
      // another button.
      lp.addRule(RelativeLayout.BELOW, col1_row1_btn.getId());
      lp.addRule(RelativeLayout.ALIGN_LEFT);
      lp.setMargins(0, 0, 0, 0);
      col2_row1_btn.setLayoutParams(lp);
      layout.addView(col2_row1_btn);
      col2_row1_btn.setText("4");
      col2_row1_btn.setPadding(0, shift, 0, 0);
      col2_row1_btn.setGravity(Gravity.CENTER);
      col2_row1_btn.setTypeface(numPadfont);
      col2_row1_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_4;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col2_row2_btn = new Button(program.getContext());
      StateListDrawable col2_row2_sld = new StateListDrawable();
      col2_row2_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col2_row2_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col2_row2_sld.addState(new int[] { }, numPadDrawable);
      col2_row2_btn.setBackgroundDrawable(col2_row2_sld);
      col2_row2_btn.setId(500);
      col2_row2_btn.setTextSize(textSize);
      col2_row2_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      // Each middle-row button takes its vertical position from the button above it and its
      // horizontal position from its left neighbour. The 6 key follows the same two rules.
      lp.addRule(RelativeLayout.BELOW, col1_row2_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col2_row1_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col2_row2_btn.setLayoutParams(lp);
      layout.addView(col2_row2_btn);
      col2_row2_btn.setText("5");
      col2_row2_btn.setPadding(0, shift, 0, 0);
      col2_row2_btn.setGravity(Gravity.CENTER);
      col2_row2_btn.setTypeface(numPadfont);
      col2_row2_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_5;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col2_row3_btn = new Button(program.getContext());
      StateListDrawable col2_row3_sld = new StateListDrawable();
      col2_row3_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col2_row3_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col2_row3_sld.addState(new int[] { }, numPadDrawable);
      col2_row3_btn.setBackgroundDrawable(col2_row3_sld);
      col2_row3_btn.setId(600);
      col2_row3_btn.setTextSize(textSize);
      col2_row3_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.BELOW, col1_row3_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col2_row2_btn.getId());

      lp.setMargins(0, 0, 0, 0);
      col2_row3_btn.setLayoutParams(lp);
      layout.addView(col2_row3_btn);
      col2_row3_btn.setText("6");
      col2_row3_btn.setPadding(0, shift, 0, 0);
      col2_row3_btn.setGravity(Gravity.CENTER);
      col2_row3_btn.setTypeface(numPadfont);
      col2_row3_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_6;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col3_row1_btn = new Button(program.getContext());
      StateListDrawable col3_row1_sld = new StateListDrawable();
      col3_row1_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col3_row1_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col3_row1_sld.addState(new int[] { }, numPadDrawable);
      col3_row1_btn.setBackgroundDrawable(col3_row1_sld);
      col3_row1_btn.setId(410);
      col3_row1_btn.setTextSize(textSize);
      col3_row1_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      // The third row starts below the 4 key, so 1, 2 and 3 sit one button height lower than 4, 5
      // and 6.
      lp.addRule(RelativeLayout.BELOW, col2_row1_btn.getId());
      lp.addRule(RelativeLayout.ALIGN_LEFT);
      lp.setMargins(0, 0, 0, 0);
      col3_row1_btn.setLayoutParams(lp);
      layout.addView(col3_row1_btn);
      col3_row1_btn.setText("1");
      col3_row1_btn.setPadding(0, shift, 0, 0);
      col3_row1_btn.setGravity(Gravity.CENTER);
      col3_row1_btn.setTypeface(numPadfont);
      col3_row1_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_1;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col3_row2_btn = new Button(program.getContext());
      StateListDrawable col3_row2_sld = new StateListDrawable();
      col3_row2_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col3_row2_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col3_row2_sld.addState(new int[] { }, numPadDrawable);
      col3_row2_btn.setBackgroundDrawable(col3_row2_sld);
      col3_row2_btn.setId(420);
      col3_row2_btn.setTextSize(textSize);
      col3_row2_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.BELOW, col2_row2_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col3_row1_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col3_row2_btn.setLayoutParams(lp);
      layout.addView(col3_row2_btn);
      col3_row2_btn.setText("2");
      col3_row2_btn.setPadding(0, shift, 0, 0);
      col3_row2_btn.setGravity(Gravity.CENTER);
      col3_row2_btn.setTypeface(numPadfont);
      col3_row2_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_2;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col3_row3_btn = new Button(program.getContext());
      StateListDrawable col3_row3_sld = new StateListDrawable();
      col3_row3_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col3_row3_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col3_row3_sld.addState(new int[] { }, numPadDrawable);
      col3_row3_btn.setBackgroundDrawable(col3_row3_sld);
      col3_row3_btn.setId(300);
      col3_row3_btn.setTextSize(textSize);
      col3_row3_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      // Anchoring 3 below the 4 key rather than below 6 gives the same vertical position, because
      // every button in a row has the same height.
      lp.addRule(RelativeLayout.BELOW, col2_row1_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col3_row2_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col3_row3_btn.setLayoutParams(lp);
      layout.addView(col3_row3_btn);
      col3_row3_btn.setText("3");
      col3_row3_btn.setPadding(0, shift, 0, 0);
      col3_row3_btn.setGravity(Gravity.CENTER);
      col3_row3_btn.setTypeface(numPadfont);
      col3_row3_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_3;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      // point and Zero buttons
      Button col1_row4_btn = new Button(program.getContext());
      StateListDrawable col1_row4_sld = new StateListDrawable();
      col1_row4_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col1_row4_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col1_row4_sld.addState(new int[] { }, numPadDrawable);
      col1_row4_btn.setBackgroundDrawable(col1_row4_sld);
      col1_row4_btn.setId(951);
      col1_row4_btn.setTextSize(textSize);
      col1_row4_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.BELOW, col3_row1_btn.getId());
      // The period key starts the fourth row at the left edge, below the 1 key.
      lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      lp.setMargins(0, 0, 0, 0);
      col1_row4_btn.setLayoutParams(lp);
      layout.addView(col1_row4_btn);
      col1_row4_btn.setText(".");
      col1_row4_btn.setPadding(0, shift, 0, 0);
      col1_row4_btn.setGravity(Gravity.CENTER);
      col1_row4_btn.setTypeface(numPadfont);
      col1_row4_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_PERIOD;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      Button col1_row5_btn = new Button(program.getContext());
      StateListDrawable col1_row5_sld = new StateListDrawable();
      col1_row5_sld.addState(new int[] { android.R.attr.state_focused }, numPadDrawable);
      col1_row5_sld.addState(new int[] { android.R.attr.state_pressed }, numPadDownDrawable);
      col1_row5_sld.addState(new int[] { }, numPadDrawable);
      col1_row5_btn.setBackgroundDrawable(col1_row5_sld);
      col1_row5_btn.setId(950);
      col1_row5_btn.setTextSize(textSize);
      col1_row5_btn.setTextColor(textColor);
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      // Zero and the accept key both take their row from the 2 key and their column from their
      // left neighbour, finishing the bottom row left to right.
      lp.addRule(RelativeLayout.BELOW, col3_row2_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col1_row4_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col1_row5_btn.setLayoutParams(lp);
      layout.addView(col1_row5_btn);
      col1_row5_btn.setText("0");
      col1_row5_btn.setPadding(0, shift, 0, 0);
      col1_row5_btn.setGravity(Gravity.CENTER);
      col1_row5_btn.setTypeface(numPadfont);
      col1_row5_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          keys[0] = KeyEvent.KEYCODE_0;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });

      // Accept button
      Button col1_row6_btn = new Button(program.getContext());
      StateListDrawable col1_row6_sld = new StateListDrawable();
      // The accept key uses its own image pair, sized like the other buttons, instead of the
      // shared number-pad images.
      Drawable hollow_accept_key_up = program.getGraphicImage("HOLLOW_ACCEPT_BUTTON", btnWidth, btnHeight, "");
      Drawable hollow_accept_key_down = program.getPressedStateImage("HOLLOW_ACCEPT_BUTTON_DOWN", hollow_accept_key_up, true);
      col1_row6_sld.addState(new int[] { android.R.attr.state_focused }, hollow_accept_key_up);
      col1_row6_sld.addState(new int[] { android.R.attr.state_pressed }, hollow_accept_key_down);
      col1_row6_sld.addState(new int[] { }, hollow_accept_key_up);
      col1_row6_btn.setBackgroundDrawable(col1_row6_sld);
      col1_row6_btn.setId(953);
      // The label is scaled to two thirds of the pad text size; for example, 36 becomes 24.
      col1_row6_btn.setTextSize((int) (textSize / 1.5));
      col1_row6_btn.setGravity(Gravity.TOP);
      // setGravity replaces the whole gravity value, so only CENTER_HORIZONTAL takes effect. The
      // top padding of one fifth of the button height then fixes how far down any text sits.
      col1_row6_btn.setGravity(Gravity.CENTER_HORIZONTAL);
      col1_row6_btn.setPadding(0, btnHeight / 5, 0, 0);
      col1_row6_btn.setTextColor(Color.parseColor("#72b083"));
      lp = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
      lp.addRule(RelativeLayout.BELOW, col3_row2_btn.getId());
      lp.addRule(RelativeLayout.RIGHT_OF, col1_row5_btn.getId());
      lp.setMargins(0, 0, 0, 0);
      col1_row6_btn.setLayoutParams(lp);
      // No setText is called for this button, so the key shows only its image and the text colour
      // and size have nothing to draw.
      layout.addView(col1_row6_btn);
      col1_row6_btn.setTypeface(numPadfont);
      col1_row6_btn.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int[] keys;
          keys = new int[2];
          // The accept key sends the Enter key code in the same message format as the digits.
          keys[0] = KeyEvent.KEYCODE_ENTER;
          program.getMessageHandler().sendMessage(
                  program.getMessageHandler().obtainMessage(20, keys));
        }
      });


      // The ten digit buttons are made non-focusable, so tapping them does not move focus away
      // from the field receiving the keys, and their focused state entry never matches. The period
      // and accept keys keep the default focusable setting.
      col1_row1_btn.setFocusable(false);
      col1_row2_btn.setFocusable(false);
      col1_row3_btn.setFocusable(false);
      col2_row1_btn.setFocusable(false);
      col2_row2_btn.setFocusable(false);
      col2_row3_btn.setFocusable(false);
      col3_row1_btn.setFocusable(false);
      col3_row2_btn.setFocusable(false);
      col3_row3_btn.setFocusable(false);
      col1_row5_btn.setFocusable(false);
      // requestLayout asks for a new layout pass now that all children and rules are in place.
      layout.requestLayout();

      // main is added to the root view at full screen size and is only shown or hidden afterwards.
      // A second initialize call would build and add another overlay.
      program.addView(main,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }


  public boolean isShowing()
  {
    // isShown is true only when main and every ancestor are visible and main is attached to a
    // window. This reflects hide, bringToFront and showPad, but also the state of views above
    // main.
    return (main.isShown());
  }

}
